/*
 * Measures wall-clock time from construction or the last restart and reports whether intervalMs
 * has passed.
 */
package com.timing;

/**
 * 定时间隔：记下开始时间，判断是否已过一个间隔
 *
 */
public class IntervalTimer {
	private final long interval;

	private long start;

	public IntervalTimer(long intervalMs) {
		this.interval = intervalMs;
		this.start = System.currentTimeMillis();
	}

	/**
	 * 距开始已过一个间隔
	 */
	public boolean isExpired() {
		// An interval of 0 or less counts as expired at once.
		return System.currentTimeMillis() - start >= interval;
	}

	public void restart() {
		start = System.currentTimeMillis();
	}
}
