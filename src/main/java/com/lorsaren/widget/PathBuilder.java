/*
 * Click handler for the custom dialog's negative button. It calls builder.negativeListener with
 * BUTTON_NEGATIVE, if one is set, and then dismisses the dialog.
 */
package com.lorsaren.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 取消按钮：通知监听器并关闭对话框
 */
final class PathBuilder implements View.OnClickListener {
	final CustomDialogBuilder builder;

	private final Dialog dialog;

	PathBuilder(CustomDialogBuilder builder, Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
		// Dismisses even when no listener is set.
		dialog.dismiss();
	}
}
