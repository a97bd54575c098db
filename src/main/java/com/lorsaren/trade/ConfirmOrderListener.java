/*
 * OK button of the order confirmation dialog; it passes the prepared args to
 * TradeOrderPage.confirmOrder.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

/**
 * 委托确认框的“确定”：提交委托
 */
final class ConfirmOrderListener implements DialogInterface.OnClickListener {
	final TradeOrderPage page;
	final String[] args;

	ConfirmOrderListener(TradeOrderPage page, String[] args) {
		this.page = page;
		this.args = args;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TradeOrderPage.confirmOrder(page, args);
	}
}
