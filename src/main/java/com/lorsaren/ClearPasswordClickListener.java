/*
 * Clears the password field only; the account name and any saved password are left untouched.
 */
package com.lorsaren;

import android.view.View;

/**
 * 清空密码
 *
 */
final class ClearPasswordClickListener implements View.OnClickListener {
	final JMain main;

	ClearPasswordClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		main.loginPwdEdit.setText("");
	}
}
