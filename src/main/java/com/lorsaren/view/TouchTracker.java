/*
 * Records one gesture's start and end points, an action value and a maximum velocity in public
 * fields. It also lends a VelocityTracker, created on first request. getDirection classifies the
 * movement, and reset clears the fields and recycles the tracker.
 */
package com.lorsaren.view;

import android.view.VelocityTracker;

/**
 * 记录一次手势的起点、终点和速度
 */
public class TouchTracker {
	public float startX;
	public float startY;
	public float endX;
	public float endY;
	public int action;
	public int maxVelocity;
	private VelocityTracker velocityTracker;

	/**
	 * 手势方向：移动距离小于threshold时为0，以水平为主时为-1，以竖直为主时为1
	 */
	public int getDirection(double threshold) {
		float dx = endX - startX;
		float dy = endY - startY;
		// Example: dx=30 and dy=40 give a distance of 50. With a threshold of 20 the vertical part
		// is larger, so the result is 1. Equal parts count as horizontal.
		if (Math.hypot(dx, dy) < threshold) {
			return 0;
		}
		return Math.abs(dx) >= Math.abs(dy) ? -1 : 1;
	}

	public VelocityTracker getVelocityTracker() {
		if (velocityTracker == null) {
			// Created lazily, so each reset needs a fresh obtain().
			velocityTracker = VelocityTracker.obtain();
		}
		return velocityTracker;
	}

	public void reset() {
		startX = 0;
		startY = 0;
		endX = 0;
		endY = 0;
		action = 0;
		if (velocityTracker != null) {
			// Recycling returns the tracker to the system pool. Setting it to null keeps the
			// recycled object from being reused here.
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
