/*
 * Finishes every registered screen and kills the process through ActivityInterface.exitApp(); main
 * is unused.
 */
package com.lorsaren;

import android.content.DialogInterface;

/**
 * 退出提示框的“确定”：退出程序
 *
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final JMain main;

	ExitConfirmListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityInterface.exitApp();
	}
}
