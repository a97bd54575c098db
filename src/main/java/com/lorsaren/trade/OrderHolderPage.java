/*
 * Holdings page. refresh asks TradeManager for holdings, and the 503 reply is kept as raw rows in
 * holdings and turned into display rows for the adapter. Tapping a row stores it as selected,
 * shows the row menu and reports the menu visible; the menu's dismissal reports it hidden.
 * Choosing close builds an OrderEvent from the stored row, passes it to the entrust switcher and
 * submits a close order through TradeManager. Event 6505 starts another refresh.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.brilaria.session.ResponseMessage;
import com.brilaria.session.TradeManager;
import com.lorsaren.R;
import com.lorsaren.fragment.AbstractInnerPage;
import com.lorsaren.taxis.ColumnConfig;
import com.lorsaren.taxis.MarketListView;
import com.lorsaren.taxis.MenuVisibilityListener;
import com.lorsaren.taxis.TradeListHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓页：持仓（503）；点一条持仓，行下弹出菜单，菜单上平仓转到委托页（反方向，平仓或平今）；菜单显示时页面不能滑动
 */
public class OrderHolderPage extends AbstractInnerPage implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	/** 503 应答中用到的字段 */
	private static final String[] FIELDS = { "stock_name", "stock_code", "entrust_bs", "enable_amount", "cost_price",
			"today_flag", "sh_flag", "exchange_type", "current_amount", "float_income" };
	/**
	 * handleEvent fills these by index from FIELDS: name 0, code 1, current_amount 8,
	 * enable_amount 3, cost_price 4, float_income 9, so reordering FIELDS means changing those
	 * indexes too.
	 */
	private static final String[] SHOWN_FIELDS = { "stock_name", "stock_code", "current_amount", "enable_amount",
			"cost_price", "float_income" };

	/**
	 * 当前的持仓
	 */
	static final class Holdings {
		/**
		 * Each row follows FIELDS order; it starts empty, so lookups before the first reply find
		 * no rows.
		 */
		String[][] rows = new String[0][];

		boolean isBuy(int row) {
			// Index 2 is entrust_bs; a row index past the end counts as not buy instead of
			// throwing.
			return row < rows.length && "B".equals(rows[row][2]);
		}
	}

	final Holdings holdings = new Holdings();
	private final MarketListView listView;
	private final OrderPriceCellRenderer adapter;
	private MenuVisibilityListener visibilityListener;
	private EntrustSwitcher switcher;
	private final OrderHolderMenu menu;
	/** 弹出菜单的那条持仓 */
	private String[] selected;

	public OrderHolderPage(Context context) {
		super(context);
		setBackgroundResource(R.color.trade_background);
		listView = new MarketListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		String[] titles = getResources().getStringArray(R.array.holdDataName);
		View header = new TradeListHeader(context, titles).getContentView();
		header.setBackgroundColor(getResources().getColor(R.color.title_background));
		listView.addHeaderView(header, null, false);
		adapter = new OrderPriceCellRenderer(this, context, listView, new ColumnConfig(titles));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The page is both the menu's owner and its dismiss listener, so onDismiss below runs when
		// the menu closes.
		menu = new OrderHolderMenu(this, this);
	}

	public void setVisibilityListener(MenuVisibilityListener listener) {
		this.visibilityListener = listener;
	}

	public void setEntrustSwitcher(EntrustSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public boolean refresh() {
		TradeManager.getInstance().queryHoldingPage();
		return true;
	}

	@Override
	public void handleEvent(int type, Object param) {
		if (type == 503 && param instanceof ResponseMessage) {
			// Raw values are kept here for closeSelected, while the adapter gets only the six
			// shown columns.
			holdings.rows = TradeRows.values((ResponseMessage) param, FIELDS);
			List items = new ArrayList();
			for (String[] row : holdings.rows) {
				items.add(TradeRows.row(SHOWN_FIELDS, new String[] { row[0], row[1], row[8], row[3], row[4], row[9] }));
			}
			adapter.setItems(items);
		} else if (type == 6505) {
			refresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count the header added in the constructor, so with one header, position 1
		// is holdings row 0.
		int index = position - listView.getHeaderViewsCount();
		// With no switcher no menu is shown, because closeSelected passes the event to it.
		if (index < 0 || index >= holdings.rows.length || switcher == null) {
			return;
		}
		selected = holdings.rows[index];
		menu.show(this, view);
		visibilityListener.onVisibilityChanged(true);
	}

	@Override
	public void onDismiss() {
		visibilityListener.onVisibilityChanged(false);
	}

	/** 平仓：弹出菜单的那条持仓转到委托页 */
	void closeSelected() {
		// Relies on onItemClick having set selected. Indexes follow FIELDS: 1 code, 2 entrust_bs,
		// 3 enable_amount, 5 today_flag, 6 sh_flag, 7 exchange_type.
		String[] row = selected;
		OrderEvent event = new OrderEvent();
		event.contractCode = row[1];
		event.direction = row[2];
		event.exchangeType = row[7];
		event.amount = row[3];
		switcher.switchToEntrust(event);
		// 平仓：{名称, 合约, 持仓方向, 可平量, 可平量, 平仓方式, 投保标志, 交易所}，今仓（today_flag 1）为平仓方式 1，
		// 有席位时平今（TradeManager.updateOffsetFlag），昨仓为 2，平仓
		TradeManager.getInstance().submitOrder(new String[] { row[0], row[1], row[2], row[3], row[3],
				"1".equals(row[5]) ? "1" : "2", row[6], row[7] });
	}
}
