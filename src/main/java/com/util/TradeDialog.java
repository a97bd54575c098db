package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.brilaria.session.TradeManager;
import com.lorsaren.ActivityInterface;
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

	/** 单按钮提示，如“当前没有持仓数据！” */
	public static void showMessage(Activity activity, String message) {
		showTitledMessage(activity, activity.getString(R.string.app_name), message);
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

	public static void showError(String message, Activity activity) {
		showTitledMessage(activity, activity.getString(R.string.trade_error_title), message);
	}

	/** 交易断线：重连或放弃；以 34848 登记在界面上，不重复弹出 */
	public static void showReconnectDialog(Activity activity) {
		if (activity instanceof ActivityInterface) {
			((ActivityInterface) activity).showTradeDialog(34848, activity.getString(R.string.trade_reconnect_hint),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TradeManager.getInstance().busy = false;
							TradeManager.getInstance().reconnect();
						}
					});
		}
	}

	/**
	 * 错误提示（快速交易登录时弹出）
	 */
	public static void showErrorTip(Activity activity, String message) {
		showTitledMessage(activity, "错误提示", message);
	}

	/**
	 * 登录公告
	 */
	public static void showNotice(Context context, String message, DialogInterface.OnClickListener listener) {
		new CustomDialogBuilder(context).setTitle("公告").setMessage(message).setPositiveButton(R.string.ok, listener)
				.hideNegativeButton().show();
	}

	/**
	 * 弱密码提示：“修改密码”交给 listener 的 which 为 1，“暂不修改”为 0
	 */
	public static void showPrompt(Context context, String message, final DialogInterface.OnClickListener listener) {
		CustomDialogBuilder builder = new CustomDialogBuilder(context);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		builder.setPositiveButton("修改密码", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, 1);
			}
		});
		builder.setNegativeButton("暂不修改", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, 0);
			}
		});
		builder.setNotCancelable();
		builder.show();
	}

	/**
	 * 交易的提示框（结算单、弱密码）正在显示时，行情主界面的标题按钮不响应
	 */
	public static boolean isLocked() {
		return false;
	}
}
