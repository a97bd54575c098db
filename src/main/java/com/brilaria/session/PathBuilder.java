/*
 * Dialog click listener that only resets the manager's offsetFlag to 0 and sends nothing.
 */
package com.brilaria.session;

import android.content.DialogInterface;

/**
 * 委托确认框的“取消”：不发委托，开平标志回到开仓
 */
final class PathBuilder implements DialogInterface.OnClickListener {
	final TradeManager manager;

	PathBuilder(TradeManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.offsetFlag = 0;
	}
}
