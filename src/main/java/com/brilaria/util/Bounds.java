/*
 * RectF subclass adding a copy constructor and normalize(), which calls RectF.sort to swap
 * reversed edges.
 */
package com.brilaria.util;

import android.graphics.RectF;

/**
 * 浮点矩形区域
 */
public class Bounds extends RectF {
	public Bounds(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public Bounds(Bounds b) {
		super(b);
	}

	/**
	 * 左右或上下颠倒时交换
	 */
	public void normalize() {
		sort();
	}
}
