package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lorsaren.R;
import com.lorsaren.widget.CustomDialogBuilder;

/**
 * 交易提示框
 */
public final class TradeDialog {
	private static final DialogInterface.OnClickListener NONE = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	private TradeDialog() {
	}

	public static void showTitledMessage(Context context, String title, String message) {
		new CustomDialogBuilder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, NONE)
				.hideNegativeButton().show();
	}

	/** 单按钮提示，确定后执行 listener */
	public static void showAlert(Activity activity, String message, DialogInterface.OnClickListener listener) {
		new CustomDialogBuilder(activity).setTitle(R.string.app_name).setMessage(message)
				.setPositiveButton(R.string.ok, listener).hideNegativeButton().setNotCancelable().show();
	}

	/** 登录失败的提示（快速交易登录框） */
	public static void showErrorTip(Activity activity, String message) {
		showTitledMessage(activity, "登录失败", message);
	}

	/** 交易登录公告，确定后执行 listener */
	public static void showNotice(Context context, String message, DialogInterface.OnClickListener listener) {
		new CustomDialogBuilder(context).setTitle("公告").setMessage(message).setPositiveButton(R.string.ok, listener)
				.hideNegativeButton().show();
	}

	/** 弱密码提示：“修改密码”交给 listener 的 which 为 1，“暂不修改”为 0 */
	public static void showPrompt(Context context, String message, final DialogInterface.OnClickListener listener) {
		new CustomDialogBuilder(context).setTitle("温馨提示").setMessage(message)
				.setPositiveButton("修改密码", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(dialog, 1);
					}
				}).setNegativeButton("暂不修改", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(dialog, 0);
					}
				}).setNotCancelable().show();
	}
}
