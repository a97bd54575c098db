/*
 * Dismiss listener for the upgrade dialog. However the dialog closes, it calls `checkAppVersion`
 * on the quote screen again.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * 升级提示框关闭后，再看是否有新公告或新版本
 *
 */
final class OptionListAdapter implements DialogInterface.OnDismissListener {
	private final QuoteActivity activity;

	OptionListAdapter(QuoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.checkAppVersion();
	}
}
