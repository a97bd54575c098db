/*
 * On confirm, stores the market, params[0], params[6] and params[7] on the page as pendingParams.
 * It then records the action and places the condition order with the full params.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

import com.brilaria.session.TradeManager;
import com.garsanex.chart.AppSettings;
import com.lorsaren.app.ActionTracker;

/**
 * 条件单确认框的“确定”：记下预警参数（市场、代码、上限/下限、条件价），提交条件单
 */
final class ConditionConfirmListener implements DialogInterface.OnClickListener {
	final ConditionOrderPage page;
	final String[] params;

	ConditionConfirmListener(ConditionOrderPage page, String[] params) {
		this.page = page;
		this.params = params;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppSettings settings = AppSettings.getInstance();
		// Without a current contract, the market defaults to "0".
		String market = settings.currentContract != null ? String.valueOf(settings.currentContract.info.stock.market) : "0";
		// Set before the order is placed, so the page already holds these values when a reply
		// comes back.
		page.pendingParams = new String[] { market, params[0], params[6], params[7] };
		ActionTracker.track(86);
		TradeManager.getInstance().placeConditionOrder(params);
	}
}
