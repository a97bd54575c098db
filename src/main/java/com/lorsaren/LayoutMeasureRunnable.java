/*
 * Runnable that calls JMain.measureScreen for the held screen when it is run.
 */
package com.lorsaren;

/**
 * 界面布局完成后测量屏幕
 *
 */
final class LayoutMeasureRunnable implements Runnable {
	final JMain main;

	LayoutMeasureRunnable(JMain main) {
		this.main = main;
	}

	@Override
	public final void run() {
		JMain.measureScreen(main);
	}
}
