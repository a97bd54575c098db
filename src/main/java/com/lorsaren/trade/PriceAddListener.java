/*
 * Click listener that moves the order page's price up one unit through PriceStepper.step.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 价格加一个变动单位
 */
final class PriceAddListener implements View.OnClickListener {
	final TradeOrderPage page;

	PriceAddListener(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		PriceStepper.step(page, 1);
	}
}
