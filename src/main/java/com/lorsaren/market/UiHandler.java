/*
 * Runnable that, when run, reports action 4501 to ActionTracker. It touches nothing else on the
 * activity it holds.
 */
package com.lorsaren.market;

import com.lorsaren.app.ActionTracker;

/**
 * 主界面打开 1 秒后刷新底部标签的提示（4501）
 *
 */
final class UiHandler implements Runnable {
	private final QuoteActivity activity;

	UiHandler(QuoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ActionTracker.track(4501);
	}
}
