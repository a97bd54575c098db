/*
 * When run after the soft keyboard opens, hides the stored bottom view with GONE so it takes no
 * space. It is the mirror of PanelClosedRunnable and does nothing for a null view.
 */
package com.lorsaren;

import android.view.View;

/**
 * 软键盘弹出后隐藏底部区域
 *
 */
final class PanelOpenedRunnable implements Runnable {
	final JMain main;
	final int backgroundWidth;
	final int backgroundHeight;
	final View bottomView;

	PanelOpenedRunnable(JMain main, int backgroundWidth, int backgroundHeight, View bottomView) {
		this.main = main;
		this.backgroundWidth = backgroundWidth;
		this.backgroundHeight = backgroundHeight;
		this.bottomView = bottomView;
	}

	@Override
	public final void run() {
		if (bottomView != null) {
			bottomView.setVisibility(View.GONE);
		}
	}
}
