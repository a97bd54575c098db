/*
 * Calls `onResult(1665, null)` on the switcher's current page, which is
 * `BaseFragment.defaultInstance` when no page is current.
 */
package com.lorsaren.market;

/**
 * 编辑后没有自选股时：自选页重新载入（1665）
 *
 */
final class DelayedLoadTask implements Runnable {
	private final QuoteActivity activity;

	DelayedLoadTask(QuoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.fragmentSwitcher.getCurrentFragment().onResult(1665, null);
	}
}
