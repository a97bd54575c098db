/*
 * Holds app-wide static flags for quote and login state, plus UI helpers: hiding the soft
 * keyboard, warning when the quote server is outdated, and checking whether this process is in the
 * foreground.
 */
package lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brilaria.util.TradeConfig;
import com.lorsaren.widget.CustomDialogBuilder;

import java.util.List;

/**
 * 界面工具与界面状态
 *
 */
public final class ChartTypes {
	/**
	 * 通知栏推送行情的条件：已开启，且网络与登录就绪或为游客
	 */
	public static boolean quoteEnabled = false;
	/**
	 * QuoteServerManager sets these three flags to true after a quote login; its shutdown clears
	 * quoteEnabled and loginReady but leaves networkReady.
	 */
	public static boolean networkReady = false;
	public static boolean loginReady = false;
	public static boolean guestMode = false;

	private ChartTypes() {
	}

	public static void hideKeyboard(Context context) {
		// Only an Activity has a window token for the input method to use, so other contexts are
		// ignored.
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View view = activity.getCurrentFocus();
		// When no view has focus, the decor view supplies the window token.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 行情服务器未升级时提示并返回 true
	 */
	public static boolean isRestricted(Context context) {
		// Any positive oldHQServer value shows the upgrade note and returns true so the caller
		// stops; the OK button's listener does nothing.
		if (TradeConfig.getSharedHelper().marketSettings.oldHQServer > 0) {
			new CustomDialogBuilder(context).setMessage(TradeConfig.getUpgradeNote()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			return true;
		}
		return false;
	}

	public static void onTabClick(Context context) {
		hideKeyboard(context);
	}

	public static void openPage(Activity activity) {
	}

	/**
	 * 本应用进程是否在前台
	 */
	public static boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null; that case counts as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// The first process whose name equals the package name decides, and only
			// IMPORTANCE_FOREGROUND counts as foreground.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
