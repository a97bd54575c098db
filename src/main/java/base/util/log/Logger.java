/*
 * Static front for android.util.Log. Each level takes an explicit tag, and all levels but verbose
 * also have a form using the default tag "app"; log() is an alias for debug. Messages pass through
 * String.valueOf, so a null message is logged as the text "null" instead of failing.
 */
package base.util.log;

import android.util.Log;

/**
 * 日志输出，转到 android.util.Log<br>
 * 未给出标签时使用 "app"
 *
 */
public final class Logger {
	private static final String TAG = "app";

	private Logger() {
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void warn(String msg) {
		warn(TAG, msg);
	}

	/**
	 * Verbose has only the tagged form.
	 */
	public static void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		error(TAG, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	public static void error(String msg, Throwable e) {
		error(TAG, msg, e);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String msg) {
		debug(TAG, msg);
	}
}
