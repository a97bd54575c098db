/*
 * Forwards every edit of the password field to JMain.onLoginPwdChanged; the before-change and
 * after-change callbacks do nothing.
 */
package com.lorsaren;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 密码改变时更新清除图标和登录按钮
 *
 */
final class LoginPwdWatcher implements TextWatcher {
	final JMain main;

	LoginPwdWatcher(JMain main) {
		this.main = main;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// The handler receives the full current text, not just the edited span.
		JMain.onLoginPwdChanged(main, s.toString());
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
