/*
 * Sets the fragment's initialized flag before calling refresh, so the flag is already true while
 * refresh runs.
 */
package com.lorsaren.fragment.impl;

/**
 * 自选页建好 1 秒后第一次刷新
 *
 */
final class SelfInitTask implements Runnable {
	private final SelfListFragment fragment;

	SelfInitTask(SelfListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.initialized = true;
		fragment.refresh();
	}
}
