/*
 * Runnable that clears the view's tap suppression so taps are handled again.
 */
package com.lorsaren.view;

/**
 * 解除对单击的屏蔽
 */
final class ResetTapTask implements Runnable {
	final KlineView view;

	ResetTapTask(KlineView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		KlineView.clearSuppressTap(view);
	}
}
