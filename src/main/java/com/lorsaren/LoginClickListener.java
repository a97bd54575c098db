/*
 * Login button handler. It hides the keyboard, turns on error display and re-allows the fallback
 * choice, then tries the login. When the input is usable, it marks auto-login pending, swaps login
 * for cancel and sends message 98.
 */
package com.lorsaren;

import android.view.View;

import com.lorsaren.app.ActionTracker;

/**
 * “登录”：保存账号密码，换成“取消”按钮，开始登录（消息 98）；账号或密码为空时留在登录界面
 *
 */
final class LoginClickListener implements View.OnClickListener {
	final JMain main;

	LoginClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		JMain.hideSoftInput(main);
		main.showErrors = true;
		JMain.allowAuthRetry(main);
		// The result of attemptLogin is kept in emptyInput; when it is true nothing further
		// happens.
		main.emptyInput = main.attemptLogin();
		if (!main.emptyInput) {
			main.autoLoginPending = true;
			main.loginButton.setVisibility(View.GONE);
			main.cancelButton.setVisibility(View.VISIBLE);
			// A new cancel listener is attached on each attempt before message 98 starts the
			// login.
			main.cancelButton.setOnClickListener(new CancelClickListener(main));
			ActionTracker.track(98);
		}
	}
}
