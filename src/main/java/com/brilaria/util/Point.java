/*
 * Mutable float coordinate pair with public fields.
 */
package com.brilaria.util;

/**
 * 坐标点
 */
public class Point {
	public float x;
	public float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
