package base.util.log;

import android.util.Log;

/**
 * 日志输出，转到 android.util.Log
 *
 */
public final class Logger {
	private static final String TAG = "app";

	private Logger() {
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String msg, Throwable e) {
		Log.e(TAG, String.valueOf(msg), e);
	}
}
