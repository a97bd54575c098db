/*
 * Routes a click in the weak-password dialog: a which of exactly 1 opens password change through
 * ClickCallback, and any other value resets the trade session through the activity.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * 必须修改的弱密码提示：选“修改密码”（which 为 1）打开修改交易密码，否则清除交易会话回到交易登录
 *
 */
final class ResultCallback implements DialogInterface.OnClickListener {
	private final QuoteActivity activity;

	ResultCallback(QuoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The standard DialogInterface button constants are negative, so every standard button
		// takes the else branch.
		if (which == 1) {
			ClickCallback.modifyPassword(activity);
		} else {
			activity.refreshTradeAfterPasswordChange();
		}
	}
}
