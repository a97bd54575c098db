/*
 * Works on the page's priceEdit, comparing it with the static TradeOrderPage.oppositePriceText and
 * copying from latestPriceView.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 点击价格框：框中为“对手价”时换成最新价（没有最新价时清空），光标移到末尾以便输入
 */
final class PriceClickListener implements View.OnClickListener {
	final TradeOrderPage page;

	PriceClickListener(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		if (page.priceEdit.getText().toString().equals(TradeOrderPage.oppositePriceText)) {
			String latest = page.latestPriceView.getText().toString();
			page.priceEdit.setText(latest.equals("-") ? "" : latest);
		}
		// This runs on every click and after any replacement, so the length is that of the new
		// text.
		page.priceEdit.setSelection(page.priceEdit.getText().length());
	}
}
