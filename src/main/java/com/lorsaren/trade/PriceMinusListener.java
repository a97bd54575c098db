/*
 * Click listener that moves the order page's price down one unit by calling PriceStepper.step with
 * sign -1.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 价格减一个变动单位
 */
final class PriceMinusListener implements View.OnClickListener {
	final TradeOrderPage page;

	PriceMinusListener(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		PriceStepper.step(page, -1);
	}
}
