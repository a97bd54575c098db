package com.lorsaren.trade;

import android.view.View;

import lib.util.ChartTypes;

/**
 * 合约查找按钮：选合约的界面不在本程序中（选中后以 1666 回到下单页），这里只收起键盘
 */
final class SearchListener implements View.OnClickListener {
	final TradeOrderPage page;

	SearchListener(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		ChartTypes.hideKeyboard(page.context);
	}
}
