/*
 * Touch-end listener for the K-line chart; it holds its KLineFragment and takes no action on any
 * touch-finished event.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.view.KlineListener;

/**
 * K线图触摸结束的回调，K线页不另作处理
 *
 */
final class KlineCallback implements KlineListener {
	private final KLineFragment fragment;

	KlineCallback(KLineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTouchFinished(boolean afterLongPress) {
	}
}
