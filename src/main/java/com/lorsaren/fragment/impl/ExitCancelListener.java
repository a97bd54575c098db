/*
 * Handler for the exit dialog's cancel button. It takes no action, so the account stays logged in.
 */
package com.lorsaren.fragment.impl;

import android.content.DialogInterface;

/**
 * 取消退出当前账号，对话框自行关闭
 *
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
	private final MoreSettingFragment fragment;

	ExitCancelListener(MoreSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
