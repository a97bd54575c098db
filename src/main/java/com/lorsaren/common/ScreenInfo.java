/*
 * Static screen measures. density defaults to 1 and appVersion to empty text, and every int field
 * reads zero until something writes it.
 */
package com.lorsaren.common;

/**
 * 屏幕尺寸与版本，由登录界面测量后写入
 *
 */
public final class ScreenInfo {
	public static float density = 1.0f;
	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;
	public static int titleHeight;
	public static int contentHeight;
	public static int statusBarAtBottom;
	public static int contentTop;
	public static int fastTradeButtonWidth;
	public static int bottomButtonHeight;
	public static int rowUnit;
	public static String appVersion = "";

	private ScreenInfo() {
	}
}
