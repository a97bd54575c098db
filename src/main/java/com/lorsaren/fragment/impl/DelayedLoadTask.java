/*
 * When run, calls the view's handleEvent with event 1123 and no payload.
 */
package com.lorsaren.fragment.impl;

/**
 * 期权页再次显示时，用已有的期权表重新填列表（不再请求）
 *
 */
final class DelayedLoadTask implements Runnable {
	private final OptionFrontPageView view;

	DelayedLoadTask(OptionFrontPageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.handleEvent(1123, null);
	}
}
