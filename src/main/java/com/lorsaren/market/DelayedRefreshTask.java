/*
 * Dialog click listener whose `onClick` does nothing, so the button takes no action beyond what
 * the dialog itself does.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * 交易提示框（结算单等）的确定：无须处理
 *
 */
final class DelayedRefreshTask implements DialogInterface.OnClickListener {
	private final QuoteActivity activity;

	DelayedRefreshTask(QuoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
