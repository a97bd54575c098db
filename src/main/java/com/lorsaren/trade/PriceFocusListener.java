/*
 * When focus is lost, stores the edit's text in the page's tradeManager.orderInfo.orderPrice
 * before calling checkAndSubmit, so that call sees the new price.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.EditText;

/**
 * 条件单委托价失去焦点：记下委托价，查询可成交的有效次数
 */
final class PriceFocusListener implements View.OnFocusChangeListener {
	final ConditionOrderPage page;

	PriceFocusListener(ConditionOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			page.tradeManager.orderInfo.orderPrice = ((EditText) view).getText().toString();
			page.checkAndSubmit();
		}
	}
}
