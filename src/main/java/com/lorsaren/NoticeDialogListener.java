/*
 * On the notice dialog's button, clears the pending auto-login flag and swaps the cancel button
 * back to the login button.
 */
package com.lorsaren;

import android.content.DialogInterface;
import android.view.View;

/**
 * 公告提示框的“确定”：登录按钮恢复
 *
 */
final class NoticeDialogListener implements DialogInterface.OnClickListener {
	final JMain main;

	NoticeDialogListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		main.autoLoginPending = false;
		main.loginButton.setVisibility(View.VISIBLE);
		main.cancelButton.setVisibility(View.GONE);
	}
}
