/*
 * Open/close radio change: clears the page's selected-from-list state, but only when that state is
 * set.
 */
package com.lorsaren.trade;

import android.widget.RadioGroup;

/**
 * 开平仓选择变化：清除“从持仓列表选入”的标记
 */
final class ClickCallback implements RadioGroup.OnCheckedChangeListener {
	final TradeOrderPage page;

	ClickCallback(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (page.selectedFromList) {
			TradeOrderPage.resetSelectedFromList(page);
		}
	}
}
