/*
 * Counts taps in JMain.logoClickCount. Every fifth tap resets the count to zero and flips the
 * static JMain.debugMode.
 */
package com.lorsaren;

import android.view.View;

/**
 * 连点标志五次切换调试模式
 *
 */
final class LogoClickListener implements View.OnClickListener {
	final JMain main;

	LogoClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		main.logoClickCount++;
		if (main.logoClickCount >= 5) {
			main.logoClickCount = 0;
			JMain.debugMode = !JMain.debugMode;
		}
	}
}
