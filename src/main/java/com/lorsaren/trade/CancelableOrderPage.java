/*
 * Trade page listing the orders that can still be cancelled. refresh clears the cancel mode and
 * queries these orders. The 508 reply fills both the full rows in orders and the shown list, and
 * 6505 starts a new query. Clicking a row asks for confirmation, then passes that full row to
 * TradeManager.cancelOrder.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.brilaria.session.ResponseMessage;
import com.brilaria.session.TradeManager;
import com.lorsaren.R;
import com.lorsaren.market.TradeListAdapter;
import com.lorsaren.taxis.MenuVisibilityListener;
import com.lorsaren.taxis.TradeListView;
import com.lorsaren.widget.CustomDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 撤单页：可撤委托（508），点一条确认后撤单（302）
 */
public class CancelableOrderPage extends TradeInnerPage implements AdapterView.OnItemClickListener {
	/** 508 应答的全部字段，顺序即 TradeManager.cancelOrder 的参数顺序 */
	static final String[] ORDER_FIELDS = { "entrust_no", "entrust_bs", "eo_flag", "stock_code", "entrust_price",
			"entrust_amount", "business_amount", "entrust_status", "exchange_type", "entrust_time", "sys_no" };
	/**
	 * Column order of the shown list; rest_amount is not in the reply and is computed for each
	 * row.
	 */
	private static final String[] SHOWN_FIELDS = { "stock_code", "entrust_bs", "eo_flag", "entrust_price",
			"entrust_amount", "rest_amount", "entrust_no" };

	private final TradeListView listView;
	private final TradeListAdapter adapter;
	/**
	 * Full 508 rows in ORDER_FIELDS order, indexed the same as the shown list, so a click maps
	 * back to its row.
	 */
	private String[][] orders = new String[0][];
	private MenuVisibilityListener listener;

	public CancelableOrderPage(Context context) {
		super(context);
		setBackgroundResource(R.color.trade_background);
		listView = new TradeListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adapter = setupAdapter(context, listView, getResources().getStringArray(R.array.withDrawDataName));
		listView.setOnItemClickListener(this);
	}

	public void setListener(MenuVisibilityListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean refresh() {
		TradeManager.getInstance().clearCancelMode();
		TradeManager.getInstance().queryCancelableAll();
		return true;
	}

	@Override
	public void handleEvent(int type, Object param) {
		if (type == 508 && param instanceof ResponseMessage) {
			orders = TradeRows.values((ResponseMessage) param, ORDER_FIELDS);
			List items = new ArrayList();
			for (String[] order : orders) {
				// 未成交量 = 委托量 - 成交量
				String rest = String.valueOf(common.util.Codec.toInt(order[5]) - common.util.Codec.toInt(order[6]));
				// Values are picked by ORDER_FIELDS index to match SHOWN_FIELDS: code 3, bs 1,
				// flag 2, price 4, amount 5, the computed rest, then number 0.
				items.add(TradeRows.row(SHOWN_FIELDS, new String[] { order[3], order[1], order[2], order[4], order[5], rest, order[0] }));
			}
			adapter.setItems(items);
		} else if (type == 6505) {
			refresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the header row so the index matches orders; clicks outside the loaded rows are
		// ignored.
		final int index = position - listView.getHeaderViewsCount();
		if (index < 0 || index >= orders.length) {
			return;
		}
		// Held in a final local, so the dialog button still sends this row after a refresh has
		// replaced orders.
		final String[] order = orders[index];
		String content = "合约：" + order[3] + "\n委托号：" + order[0] + "\n是否确认撤单？";
		new CustomDialogBuilder(getContext()).setTitle("撤单确认").setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TradeManager.getInstance().cancelOrder(order);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
