/*
 * Cancel button while connecting to the quote server; it makes the same LoginTask.cancel() call as
 * the authentication-stage cancel.
 */
package com.lorsaren;

import android.view.View;

/**
 * 连接行情服务器时的“取消”
 *
 */
final class ConnectingCancelListener implements View.OnClickListener {
	final JMain main;

	ConnectingCancelListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		LoginTask.cancel();
	}
}
