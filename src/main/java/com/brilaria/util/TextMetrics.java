/*
 * Measures text for a typeface and size: each instance computes its line height once, from ascent
 * to descent, while the static methods measure with the shared currentPaint, which apply()
 * replaces with the caller's paint.
 */
package com.brilaria.util;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 字体尺寸测量
 */
public class TextMetrics {
	/** 静态测量方法所用的画笔 */
	public static Paint currentPaint = new Paint();
	private final Typeface typeface;
	private final int size;
	private final int height;

	public TextMetrics(Typeface typeface, int size) {
		this.typeface = typeface;
		this.size = size;
		Paint p = new Paint();
		p.setTypeface(typeface);
		p.setTextSize(size);
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		height = fm.descent - fm.ascent;
	}

	/**
	 * 字体行高（像素）
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * 把字体设置到画笔上，并以该画笔作为静态测量画笔
	 */
	public static void apply(TextMetrics m, Paint p) {
		p.setTypeface(m.typeface);
		p.setTextSize(m.size);
		currentPaint = p;
	}

	/**
	 * 用当前画笔测量字符串宽度
	 */
	public static int measure(String text) {
		// Rounds up, so a width of 10.2 pixels gives 11.
		return (int) Math.ceil(currentPaint.measureText(text));
	}

	public static float measureText(String text, Paint p) {
		return p.measureText(text);
	}
}
