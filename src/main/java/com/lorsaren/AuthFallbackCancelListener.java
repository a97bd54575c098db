/*
 * Cancel button of the fallback dialog shown when authentication cannot be reached. It clears the
 * pending auto-login, swaps cancel back to login and re-enables the retry choice.
 */
package com.lorsaren;

import android.content.DialogInterface;
import android.view.View;

/**
 * 连不上认证服务器时的“取消”：登录按钮恢复，下次失败时可再次选择
 *
 */
final class AuthFallbackCancelListener implements DialogInterface.OnClickListener {
	final JMain main;

	AuthFallbackCancelListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		main.autoLoginPending = false;
		main.loginButton.setVisibility(View.VISIBLE);
		main.cancelButton.setVisibility(View.GONE);
		JMain.allowAuthRetry(main);
	}
}
