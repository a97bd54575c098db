/*
 * Runnable that triggers the K-line view's long-click handler, passing the view itself as the
 * clicked view.
 */
package com.lorsaren.view;

/**
 * 按下350毫秒后触发K线图的长按
 */
final class ClickTask implements Runnable {
	final KlineView view;

	ClickTask(KlineView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.onLongClick(view);
	}
}
