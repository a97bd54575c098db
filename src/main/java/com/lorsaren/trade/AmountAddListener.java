/*
 * Click handler that raises the order amount on its TradeOrderPage by one step through
 * PriceStepper.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 数量加一
 */
final class AmountAddListener implements View.OnClickListener {
	final TradeOrderPage page;

	AmountAddListener(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		PriceStepper.stepAmount(page, 1);
	}
}
