/*
 * Runnable that passes the global AppConfig.periodType to the fragment's cycle layout through
 * updateCycle.
 */
package com.lorsaren.fragment.impl;

import com.core.quote.AppConfig;

/**
 * K线页恢复显示后，周期栏突出当前周期
 *
 */
final class ResumeRunnable implements Runnable {
	private final KLineFragment fragment;

	ResumeRunnable(KLineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.indexCycleLayout.updateCycle(AppConfig.periodType);
	}
}
