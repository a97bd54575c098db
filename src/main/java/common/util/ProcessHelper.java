/*
 * Before the process ends, disconnects the QuoteManager obtained for the given context.
 */
package common.util;

import android.content.Context;

import com.garsanex.chart.QuoteManager;

/**
 * 结束进程前的清理
 *
 */
public final class ProcessHelper {
	private ProcessHelper() {
	}

	/**
	 * 断开行情推送连接
	 */
	public static void beforeExit(Context context) {
		QuoteManager.getInstance(context).disconnect();
	}
}
