/*
 * Shows trade-related dialogs through CustomDialogBuilder: alerts, titled messages, notices, a
 * two-choice password prompt and a reconnect prompt. showErrorTip, showMessage and showError all
 * delegate to showTitledMessage, whose OK button runs an empty listener. The reconnect prompt is
 * registered on the current ActivityInterface under id 34848, and isLocked tests that same id, so
 * both must change together.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.brilaria.session.TradeManager;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.widget.CustomDialogBuilder;

/**
 * 交易相关的提示框（CustomDialogBuilder）
 *
 */
public final class TradeDialog {

	private TradeDialog() {
	}

	/**
	 * 单按钮提示，按确定后交给 listener
	 */
	public static void showAlert(Activity activity, String message, DialogInterface.OnClickListener listener) {
		CustomDialogBuilder builder = new CustomDialogBuilder(activity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, listener);
		// Set not cancelable here, unlike showTitledMessage and showNotice.
		builder.setNotCancelable();
		builder.show();
	}

	/**
	 * 带标题的提示
	 */
	public static void showTitledMessage(Context context, String title, String message) {
		CustomDialogBuilder builder = new CustomDialogBuilder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// DismissListener does nothing, so pressing OK leads to no further action.
		builder.setPositiveButton(R.string.ok, new DismissListener());
		builder.show();
	}

	/**
	 * 错误提示（快速交易登录时弹出）
	 */
	public static void showErrorTip(Activity activity, String message) {
		// The title is a fixed string here rather than a resource.
		showTitledMessage(activity, "错误提示", message);
	}

	/**
	 * 登录公告
	 */
	public static void showNotice(Context context, String message, DialogInterface.OnClickListener listener) {
		CustomDialogBuilder builder = new CustomDialogBuilder(context);
		builder.setTitle("公告");
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, listener);
		builder.show();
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
				// The listener sees fixed which values, 1 for changing the password and 0 for
				// later, not the platform's button constants, so callers must test these numbers.
				listener.onClick(dialog, 1);
			}
		});
		builder.setNegativeButton("暂不修改", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, 0);
			}
		});
		// Made not cancelable, as in showAlert.
		builder.setNotCancelable();
		builder.show();
	}

	/**
	 * 交易页的提示，如“当前没有持仓数据！”
	 */
	public static void showMessage(Activity activity, String message) {
		showTitledMessage(activity, activity.getString(R.string.app_name), message);
	}

	/**
	 * 交易失败的提示
	 */
	public static void showError(String message, Activity activity) {
		showTitledMessage(activity, activity.getString(R.string.trade_error_title), message);
	}

	/**
	 * 交易断线：确定后重连；以 34848 登记在界面上，不重复弹出
	 */
	public static void showReconnectDialog(Activity activity) {
		// Other activities get neither a dialog nor a reconnect.
		if (activity instanceof ActivityInterface) {
			((ActivityInterface) activity).showTradeDialog(34848, activity.getString(R.string.trade_reconnect_hint),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clears busy and then calls reconnect, both on the TradeManager
							// singleton.
							TradeManager.getInstance().busy = false;
							TradeManager.getInstance().reconnect();
						}
					});
		}
	}

	/**
	 * Empty click handler for OK buttons that need no follow-up.
	 */
	static final class DismissListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	/**
	 * 交易断线的提示框（34848）显示期间，行情主界面的标题按钮不响应
	 */
	public static boolean isLocked() {
		// With no tracked activity the answer is false.
		ActivityInterface activity = com.lorsaren.app.ActionTracker.current;
		return activity != null && activity.isDialogShowing(34848);
	}
}
