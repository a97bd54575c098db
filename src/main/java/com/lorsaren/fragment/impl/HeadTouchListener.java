/*
 * Touch listener for the K-line header that returns false for every event, so the header's own
 * touch handling and click listener still run.
 */
package com.lorsaren.fragment.impl;

import android.view.MotionEvent;
import android.view.View;

/**
 * K线页表头的触摸，交给表头自己处理
 *
 */
final class HeadTouchListener implements View.OnTouchListener {
	private final KLineFragment fragment;

	HeadTouchListener(KLineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
