/*
 * Refreshes the fragment when run, but only while it is still visible, so a delayed run after the
 * user has left does nothing.
 */
package com.lorsaren.fragment.impl;

/**
 * 回到行情页 2 秒后再刷新一次（仍在显示时）
 *
 */
final class DelayedRefreshTask implements Runnable {
	private final NewTaxisFragment fragment;

	DelayedRefreshTask(NewTaxisFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.isVisible()) {
			fragment.refresh();
		}
	}
}
