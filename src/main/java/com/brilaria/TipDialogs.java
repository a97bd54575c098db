/*
 * Static dialog helpers; showScreenTip builds a one-button dialog with the caller's title and a
 * fixed message, and the button listener has an empty body.
 */
package com.brilaria;

import android.content.Context;
import android.content.DialogInterface;

import com.lorsaren.widget.CustomDialogBuilder;

/**
 * 提示框
 *
 */
public final class TipDialogs {
	private TipDialogs() {
	}

	/**
	 * 大屏幕、低密度设备首次启动时的提示
	 */
	public static void showScreenTip(Context context, String title) {
		new CustomDialogBuilder(context).setTitle(title).setMessage("您的设备屏幕较大，文字显示可能偏小。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
}
