/*
 * Clears the account field only; the password field is left as it is.
 */
package com.lorsaren;

import android.view.View;

/**
 * 清空账号
 *
 */
final class ClearNameClickListener implements View.OnClickListener {
	final JMain main;

	ClearNameClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		main.loginNameEdit.setText("");
	}
}
