/*
 * Handler for the exit dialog's confirm button. It passes the fragment to the static
 * MoreSettingFragment.logout, which performs the logout.
 */
package com.lorsaren.fragment.impl;

import android.content.DialogInterface;

/**
 * 确认退出当前账号
 *
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final MoreSettingFragment fragment;

	ExitConfirmListener(MoreSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MoreSettingFragment.logout(fragment);
	}
}
