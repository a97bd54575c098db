/*
 * Click handler with no action; it changes nothing itself, and main is unused.
 */
package com.lorsaren;

import android.content.DialogInterface;

/**
 * 退出提示框的“取消”：留在登录界面
 *
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
	final JMain main;

	ExitCancelListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
