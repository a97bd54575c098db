/*
 * Builds dashed lines as one Path of separate segments. Dashes and gaps are DASH pixels each,
 * measured along the line from its start point.
 */
package com.lorsaren.view;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * 生成网格虚线的路径
 */
public class PathBuilder {
	/** 虚线每一段及间隔的长度（像素） */
	private static final float DASH = 3f;

	/**
	 * 从(x1,y1)到(x2,y2)的虚线
	 */
	public Path createPath(float x1, float y1, float x2, float y2) {
		Path path = new Path();
		float length = (float) Math.hypot(x2 - x1, y2 - y1);
		// Steps along the line in units of dash plus gap. For a length of 10 the segments cover
		// 0–3 and 6–9, then d=12 ends the loop. A zero-length line adds nothing, so the path stays
		// empty.
		for (float d = 0; d < length; d += 2 * DASH) {
			// Clamps the last dash so it never runs past the end point.
			float e = Math.min(d + DASH, length);
			path.moveTo(x1 + (x2 - x1) * d / length, y1 + (y2 - y1) * d / length);
			path.lineTo(x1 + (x2 - x1) * e / length, y1 + (y2 - y1) * e / length);
		}
		return path;
	}

	/**
	 * 从矩形左上角到右下角的虚线
	 */
	public Path createPath(RectF r) {
		// Draws a dash along the rectangle's diagonal, not around its edges.
		return createPath(r.left, r.top, r.right, r.bottom);
	}
}
