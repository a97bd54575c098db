/*
 * Opens the quick-trade dialog for the current contract, or sends the user to trade login first.
 * open inflates the layout and loads the current contract before it builds the condition-order
 * form on that layout. It wires buy and sell to one QuickTradeListener and shows everything in a
 * styled Dialog, which dismiss closes later.
 */
package com.lorsaren.fasttrade;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lorsaren.R;
import com.lorsaren.app.PageNavigator;
import com.lorsaren.fragment.impl.QuickTradeListener;
import com.lorsaren.trade.ConditionDealPage;
import com.lorsaren.trade.ConditionOrderPage;

/**
 * 行情界面的快捷交易框：当前合约的条件单表单，另有快捷买入、卖出（转到委托页）；未登录交易时先交易登录
 */
public final class FastTradeDialog {
	private final Activity activity;
	private Dialog dialog;
	ConditionOrderPage form;

	public FastTradeDialog(Activity activity) {
		this.activity = activity;
	}

	public void open() {
		// A true result means the login screen was opened with title conditionDeal, so no dialog
		// is built this time.
		if (PageNavigator.getInstance().toTradeLogin(activity, "conditionDeal")) {
			return;
		}
		View root = LayoutInflater.from(activity).inflate(R.layout.dialog_fast_trade, null);
		ConditionDealPage.loadCurrentContract();
		form = new ConditionOrderPage(activity, root);
		form.checkAndSubmit();
		QuickTradeListener listener = new QuickTradeListener(activity);
		root.findViewById(R.id.fBtnQuickBuy).setOnClickListener(listener);
		root.findViewById(R.id.fBtnQuickSell).setOnClickListener(listener);
		dialog = new Dialog(activity, R.style.MyDialogStyle);
		dialog.setContentView(root);
		dialog.show();
	}

	public void dismiss() {
		// dialog stays null until open gets past the login check, so a dismiss before that does
		// nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
