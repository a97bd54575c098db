/*
 * Forwards every edit of the login-name field to JMain.onLoginNameChanged; the before-change and
 * after-change callbacks do nothing.
 */
package com.lorsaren;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 账号改变时更新清除图标和登录按钮
 *
 */
final class LoginNameWatcher implements TextWatcher {
	final JMain main;

	LoginNameWatcher(JMain main) {
		this.main = main;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// onTextChanged receives the whole current text, so the handler sees the full name rather
		// than just the changed span.
		JMain.onLoginNameChanged(main, s.toString());
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
