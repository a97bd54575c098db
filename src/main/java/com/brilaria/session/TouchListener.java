/*
 * Dialog click listener that hands the array captured at construction to
 * TradeManager.sendOrderFromArray, whichever button id is reported.
 */
package com.brilaria.session;

import android.content.DialogInterface;

/**
 * 委托确认框的“确定”：发出委托 {合约代码, 价格, 交易所}
 */
final class TouchListener implements DialogInterface.OnClickListener {
	final TradeManager manager;

	private final String[] params;

	TouchListener(TradeManager manager, String[] params) {
		this.manager = manager;
		this.params = params;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.sendOrderFromArray(params);
	}
}
