/*
 * Click handler for the custom dialog's positive button. It calls builder.positiveListener with
 * BUTTON_POSITIVE, if one is set, and then dismisses the dialog.
 */
package com.lorsaren.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 确定按钮：通知监听器并关闭对话框
 */
final class TouchListener implements View.OnClickListener {
	final CustomDialogBuilder builder;

	private final Dialog dialog;

	TouchListener(CustomDialogBuilder builder, Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (builder.positiveListener != null) {
			builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		// Dismisses even when no listener is set.
		dialog.dismiss();
	}
}
