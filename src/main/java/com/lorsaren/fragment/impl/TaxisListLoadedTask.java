/*
 * Sets the page's firstLoad flag before calling requestPush, so the flag is already set while
 * requestPush runs.
 */
package com.lorsaren.fragment.impl;

/**
 * 分类列表载入后：请求屏幕上各行的行情推送
 *
 */
final class TaxisListLoadedTask implements Runnable {
	private final TaxisFrontPageView view;

	TaxisListLoadedTask(TaxisFrontPageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.firstLoad = true;
		view.requestPush();
	}
}
