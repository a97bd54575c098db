/*
 * Keeps the password row's selected state and the clear-password button in step with the password
 * field's focus.
 */
package com.lorsaren;

import android.view.View;

/**
 * 密码框得到焦点时选中密码行；清除图标只在有焦点且不为空时显示
 *
 */
final class LoginPwdFocusListener implements View.OnFocusChangeListener {
	final JMain main;

	LoginPwdFocusListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		main.passwordLine.setSelected(hasFocus);
		// The button shows only while the field is focused and holds at least one character;
		// losing focus hides it even if text remains.
		main.clearPasswordButton.setVisibility(hasFocus && main.loginPwdEdit.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
