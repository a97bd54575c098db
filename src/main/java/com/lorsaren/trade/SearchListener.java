/*
 * Hides the keyboard and starts SearchActivity from the page's context, passing that context's
 * class name as entrance.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.view.View;

import com.lorsaren.market.SearchActivity;

import lib.util.ChartTypes;

/**
 * 合约查找按钮：打开搜索界面选合约（没有文字时列出自选）。选中后搜索界面带 selectIndex、selfSelected
 * 回到打开下单页的界面（entrance），由其 onNewIntent 以 1666 交给下单页
 */
final class SearchListener implements View.OnClickListener {
	final TradeOrderPage page;

	SearchListener(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		ChartTypes.hideKeyboard(page.context);
		Intent intent = new Intent(page.context, SearchActivity.class);
		// This is the context's full class name, for example the hosting activity's class.
		intent.putExtra("entrance", page.context.getClass().getName());
		page.context.startActivity(intent);
	}
}
