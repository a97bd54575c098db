/*
 * Click listener that calls exitLogin on the login activity, the same action as the back listener.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 快速交易登录框的取消：退出交易登录
 */
final class TradeLoginCancelListener implements View.OnClickListener {
	final TradeLoginActivity activity;

	TradeLoginCancelListener(TradeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.exitLogin();
	}
}
