/*
 * Click handler that lowers the order amount on its TradeOrderPage by one step through
 * PriceStepper.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 数量减一
 */
final class AmountMinusListener implements View.OnClickListener {
	final TradeOrderPage page;

	AmountMinusListener(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		PriceStepper.stepAmount(page, -1);
	}
}
