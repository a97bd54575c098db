/*
 * Timer task that clears the shared static `QuoteActivity.exitPending` flag when it fires, ending
 * the second-back-press window.
 */
package com.lorsaren.market;

import java.util.TimerTask;

/**
 * 按返回键 2 秒后：再按返回键不再退出
 *
 */
final class ExitTask extends TimerTask {
	private final QuoteActivity activity;

	ExitTask(QuoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		QuoteActivity.exitPending = false;
	}
}
