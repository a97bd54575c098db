/*
 * Click listener that calls exitLogin on the login activity it was built with.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 标题栏返回：退出交易登录
 */
final class TradeLoginBackListener implements View.OnClickListener {
	final TradeLoginActivity activity;

	TradeLoginBackListener(TradeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.exitLogin();
	}
}
