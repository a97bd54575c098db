/*
 * Runnable that restarts the page view's refreshTimer each time it runs.
 */
package com.lorsaren.fragment.impl;

/**
 * 推送的行情填入后：十分钟刷新的计时重新开始
 *
 */
final class TaxisPushLoadedTask implements Runnable {
	private final TaxisFrontPageView view;

	TaxisPushLoadedTask(TaxisFrontPageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.refreshTimer.restart();
	}
}
