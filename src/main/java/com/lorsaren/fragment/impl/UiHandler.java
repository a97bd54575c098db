/*
 * Handler that ignores the message content and calls the fragment's refresh for every message; it
 * is bound to the looper of the thread that constructs it.
 */
package com.lorsaren.fragment.impl;

import android.os.Handler;
import android.os.Message;

/**
 * 在主线程上刷新行情页（RefreshTask 发来）
 *
 */
final class UiHandler extends Handler {
	private final NewTaxisFragment fragment;

	UiHandler(NewTaxisFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.refresh();
	}
}
