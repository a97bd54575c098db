/*
 * Touch listener that returns false for every event, so the field's own touch handling always
 * runs.
 */
package com.lorsaren;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸账号框：交给输入框自己处理
 *
 */
final class LoginNameTouchListener implements View.OnTouchListener {
	final JMain main;

	LoginNameTouchListener(JMain main) {
		this.main = main;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
