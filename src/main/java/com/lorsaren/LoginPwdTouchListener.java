/*
 * A touch listener that consumes nothing: returning false leaves every touch to the password
 * field's own handling.
 */
package com.lorsaren;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸密码框：交给输入框自己处理
 *
 */
final class LoginPwdTouchListener implements View.OnTouchListener {
	final JMain main;

	LoginPwdTouchListener(JMain main) {
		this.main = main;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
