package com.lorsaren.market;

import java.util.TimerTask;

/**
 * 按返回键 2 秒后：再按返回键不再退出
 *
 */
final class ExitTask extends TimerTask {
	private final QuoteActivity activity;
	private final QuoteActivity context;

	ExitTask(QuoteActivity activity, QuoteActivity context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		QuoteActivity.exitPending = false;
	}
}
