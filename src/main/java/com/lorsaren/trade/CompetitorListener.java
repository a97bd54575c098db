/*
 * Fills the price box with the shared opposite-price text and takes focus away from the box.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 对手价按钮：价格框填“对手价”，买卖按钮随之显示卖价、买价
 */
final class CompetitorListener implements View.OnClickListener {
	final TradeOrderPage page;

	CompetitorListener(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		page.priceEdit.setText(TradeOrderPage.oppositePriceText);
		page.priceEdit.clearFocus();
	}
}
