/*
 * Cancel button during authentication; it calls LoginTask.cancel() and does not use main.
 */
package com.lorsaren;

import android.view.View;

/**
 * 认证登录时的“取消”
 *
 */
final class CancelClickListener implements View.OnClickListener {
	final JMain main;

	CancelClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		LoginTask.cancel();
	}
}
