/*
 * Trade page that combines the condition order form with a list of condition orders. Construction
 * loads the current chart contract if the session has none, then builds the form. refresh redraws
 * the form, runs its checkAndSubmit, and queries untriggered or triggered orders depending on the
 * radio button. handleEvent stores list replies, shows delete results, adds the form's price
 * warning on 1113 and passes other types to the form. Only untriggered rows can be deleted, after
 * a confirmation dialog.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brilaria.session.ResponseMessage;
import com.brilaria.session.TradeManager;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.fragment.AbstractInnerPage;
import com.lorsaren.market.TradeListAdapter;
import com.lorsaren.taxis.MenuVisibilityListener;
import com.lorsaren.taxis.TradeListView;
import com.lorsaren.widget.CustomDialogBuilder;

import lib.app.navigation.SymbolNavigator;

/**
 * 条件单页：上为条件单表单（ConditionOrderPage），下为未触发（808）或已触发（802）的条件单；点未触发的一条可删除（702）
 */
public class ConditionDealPage extends AbstractInnerPage implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Reply columns in the order used by index; a delete reads 0 number, 1 code, 9 exchange and 10
	 * system number.
	 */
	static final String[] FIELDS = { "cond_no", "stock_code", "entrust_bs", "eo_flag", "entrust_price", "entrust_amount",
			"cond_comp_type", "cond_comp_price", "cond_status", "exchange_type", "sys_no", "entrust_no" };
	private static final String[] SHOWN_FIELDS = { "stock_code", "cond_comp_type", "cond_comp_price", "entrust_bs",
			"eo_flag", "entrust_price", "entrust_amount" };

	private final ConditionOrderPage form;
	private final RadioButton untriggeredRadio;
	private final TradeListView listView;
	private final TradeListAdapter adapter;
	private String[][] conditions = new String[0][];
	private MenuVisibilityListener listener;

	public ConditionDealPage(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.page_condition_deal, this);
		// Runs before the form is built, so the session has an order contract whenever the chart
		// offers one.
		loadCurrentContract();
		form = new ConditionOrderPage(context, view);
		untriggeredRadio = (RadioButton) view.findViewById(R.id.rb_cond_untriggered);
		listView = (TradeListView) view.findViewById(R.id.lv_conditions);
		adapter = TradeInnerPage.setupAdapter(context, listView, getResources().getStringArray(R.array.trade_condition_titles));
		listView.setOnItemClickListener(this);
		// Checked before the group listener is attached, so construction doesn't start a query.
		untriggeredRadio.setChecked(true);
		((RadioGroup) view.findViewById(R.id.rg_conditions)).setOnCheckedChangeListener(this);
	}

	/**
	 * 交易会话还没有合约时，取行情界面当前的合约（如下单页一样）
	 */
	public static void loadCurrentContract() {
		TradeManager trade = TradeManager.getInstance();
		KlineSeries series = SymbolNavigator.getInstance().getCurrent();
		// Fills in only when the session's order code is empty and the chart has a security with a
		// non-empty code, so an existing contract is never replaced.
		if (trade.orderInfo.code.equals("") && series != null && series.info.stock.code.length > 0) {
			trade.setOrderInfo(AppSettings.getInstance().toOrderInfo(series));
			trade.applySeatFromOrder();
		}
	}

	public void setListener(MenuVisibilityListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean refresh() {
		form.refreshView();
		form.checkAndSubmit();
		if (untriggeredRadio.isChecked()) {
			TradeManager.getInstance().queryUntriggeredConditions();
		} else {
			TradeManager.getInstance().queryTriggeredConditions();
		}
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		refresh();
	}

	@Override
	public void handleEvent(int type, Object param) {
		// Both lists use the same columns; conditions keeps the full rows so a click can find the
		// condition numbers.
		if ((type == 808 || type == 802) && param instanceof ResponseMessage) {
			conditions = TradeRows.values((ResponseMessage) param, FIELDS);
			adapter.setItems(TradeRows.rows((ResponseMessage) param, SHOWN_FIELDS));
		} else if (type == 702 && param instanceof ResponseMessage) {
			// Shows the server's message for the delete, then reloads the list.
			ActionTracker.showToast(((ResponseMessage) param).getErrorInfo());
			refresh();
		} else if (type == 1113) {
			form.addPriceWarning();
		} else if (type == 6505) {
			refresh();
		} else {
			// Any other type is passed on to the form.
			form.onResult(type, param);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - listView.getHeaderViewsCount();
		// Triggered rows can't be deleted; the header row and out-of-range positions are also
		// ignored.
		if (!untriggeredRadio.isChecked() || index < 0 || index >= conditions.length) {
			return;
		}
		final String[] condition = conditions[index];
		new CustomDialogBuilder(getContext()).setTitle("删除条件单").setMessage("合约：" + condition[1] + "\n条件单号：" + condition[0] + "\n是否删除该条件单？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Arguments, in order: code, condition number, system number, exchange
						// type.
						TradeManager.getInstance().deleteConditionOrder(condition[1], condition[0], condition[10], condition[9]);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
