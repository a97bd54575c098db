/*
 * Accepts a click only if the interval has passed since the last accepted one, timed with
 * elapsedRealtime.
 */
package com.util;

import android.os.SystemClock;

/**
 * 防止连续点击：距上一次被接受的点击不足间隔时算作点得太快
 *
 */
public class ClickThrottle {
	private final long interval;
	private long lastTime = 0;

	public ClickThrottle(long interval) {
		this.interval = interval;
	}

	/**
	 * 按构造时的间隔判断
	 */
	public boolean isTooFast() {
		return isTooFast(interval);
	}

	/**
	 * 距上一次被接受的点击不足 ms 毫秒时返回 true；否则记下这次点击，返回 false
	 */
	public boolean isTooFast(long ms) {
		long now = SystemClock.elapsedRealtime();
		// lastTime 0 means no click has been accepted yet; rejected clicks leave lastTime alone.
		if (lastTime != 0 && now - lastTime < ms) {
			return true;
		}
		lastTime = now;
		return false;
	}
}
