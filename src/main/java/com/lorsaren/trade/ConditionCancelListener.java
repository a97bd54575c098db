/*
 * Cancel button of the condition order dialog; it does nothing, so nothing is submitted.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

/**
 * 条件单确认框的“取消”：不提交
 */
final class ConditionCancelListener implements DialogInterface.OnClickListener {
	final ConditionOrderPage page;

	ConditionCancelListener(ConditionOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
