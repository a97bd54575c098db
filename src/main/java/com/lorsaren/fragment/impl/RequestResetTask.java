/*
 * Runnable that calls TaxisFrontPageView.clearRequesting on the held page view when it runs.
 */
package com.lorsaren.fragment.impl;

/**
 * 请求发出 2 秒后允许再次请求
 *
 */
final class RequestResetTask implements Runnable {
	private final TaxisFrontPageView view;

	RequestResetTask(TaxisFrontPageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		TaxisFrontPageView.clearRequesting(view);
	}
}
