/*
 * Click handler shared by the quick buy and sell buttons; it opens TradeActivity on the first
 * trade page name, with type taken from the clicked button.
 */
package com.lorsaren.fragment.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorsaren.R;
import com.lorsaren.app.PageNavigator;
import com.lorsaren.trade.TradeActivity;

/**
 * 快捷买入、卖出：在交易界面的委托页打开当前合约，类型 0 为买入，1 为卖出；未登录交易时先交易登录
 */
public final class QuickTradeListener implements View.OnClickListener {
	private final Activity activity;

	public QuickTradeListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Returns early when the navigator sends the user to trade login instead.
		if (PageNavigator.getInstance().toTradeLogin(activity, "")) {
			return;
		}
		Intent intent = new Intent(activity, TradeActivity.class);
		intent.putExtra("title", "");
		intent.putExtra("pageName", activity.getResources().getStringArray(R.array.trade_title_names)[0]);
		// Only the view with id fBtnQuickSell gives 1; any other clicked view gives 0.
		intent.putExtra("type", view.getId() == R.id.fBtnQuickSell ? 1 : 0);
		activity.startActivity(intent);
	}
}
