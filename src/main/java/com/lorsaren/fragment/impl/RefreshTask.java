/*
 * Timer task that only posts an empty message 0 to the fragment's handler, so the work itself runs
 * on that handler's thread.
 */
package com.lorsaren.fragment.impl;

import java.util.TimerTask;

/**
 * 切换标签 300 毫秒后刷新（经 handler 回到主线程）
 *
 */
final class RefreshTask extends TimerTask {
	private final NewTaxisFragment fragment;

	RefreshTask(NewTaxisFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.sendEmptyMessage(0);
	}
}
