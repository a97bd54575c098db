/*
 * Holds static display defaults computed once, when the class loads. defaultFont is 14 times the
 * scaled density, so 3.0 gives 42 px. measureWidth measures text with a new Paint at that size.
 */
package com.lorsaren.app;

import android.content.res.Resources;
import android.graphics.Paint;

/**
 * 显示缺省值
 *
 */
public final class AppDefaults {
	/**
	 * 屏幕字体缩放密度
	 */
	public static float DISPLAY_SCALEDENSITY = Resources.getSystem().getDisplayMetrics().scaledDensity;

	/**
	 * 缺省字号（像素），14sp
	 */
	public static int defaultFont = (int) (14 * DISPLAY_SCALEDENSITY);

	/**
	 * 交易服务器的缺省端口
	 */
	public static int fixedPort = 29001;

	/**
	 * 与最新公告比较的版本文字：公告为该文字时提示升级
	 */
	public static String defaultVersion = "";

	private AppDefaults() {
	}

	/**
	 * 以缺省字号测量文字宽度
	 */
	public static float measureWidth(String text) {
		Paint paint = new Paint();
		paint.setTextSize(defaultFont);
		return paint.measureText(text);
	}
}
