/*
 * Only afterTextChanged acts: it sets both price buttons from the page's price views or the typed
 * text, then calls requestQuery on every change.
 */
package com.lorsaren.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 价格变化：对手价时买卖按钮显示卖价、买价，输入的价格则两按钮都显示该价；然后重查可开数量
 */
final class PriceTextWatcher implements TextWatcher {
	final TradeOrderPage page;

	PriceTextWatcher(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text.equals(TradeOrderPage.oppositePriceText)) {
			page.buyPriceButton.setPrice(page.sellPriceView.getText().toString());
			page.sellPriceButton.setPrice(page.buyPriceView.getText().toString());
		} else if (!text.equals("") && page.isValidPrice(text)) {
			page.buyPriceButton.setPrice(text);
			page.sellPriceButton.setPrice(text);
		}
		page.requestQuery();
	}
}
