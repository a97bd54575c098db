/*
 * Timer task whose each run calls check on the TradeMonitor it was built with.
 */
package com.lorsaren.trade;

import java.util.TimerTask;

/**
 * TradeMonitor 的定时检查
 */
final class MonitorTask extends TimerTask {
	final TradeMonitor monitor;

	MonitorTask(TradeMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void run() {
		monitor.check();
	}
}
