/*
 * Reacts to a tap on the forced-upgrade dialog's button by exiting the app through
 * ActivityInterface.
 */
package com.lorsaren;

import android.content.DialogInterface;

/**
 * 强制升级提示框的“升级”：退出程序
 *
 */
final class UpgradeClickListener implements DialogInterface.OnClickListener {
	final JMain main;

	UpgradeClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The exit runs for any button, because neither the dialog nor the button id is checked.
		ActivityInterface.exitApp();
	}
}
