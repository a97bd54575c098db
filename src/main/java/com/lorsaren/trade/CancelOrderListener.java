/*
 * Cancel button of the order confirmation dialog; it does nothing, so no order is sent.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

/**
 * 委托确认框的“取消”：不下单
 */
final class CancelOrderListener implements DialogInterface.OnClickListener {
	final TradeOrderPage page;

	CancelOrderListener(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
