/*
 * Plain static fields shared across screens, neither volatile nor locked. They are set and cleared
 * by code outside this class, which only holds them.
 */
package com.lorsaren.app.render;

import com.lorsaren.fragment.BaseFragment;

/**
 * 界面状态标志
 *
 */
public final class RenderFlags {
	/**
	 * 图表正在绘制，onDraw 结束时清除
	 */
	public static boolean drawing = false;

	/**
	 * 交易数据需要刷新
	 */
	public static boolean refreshRequested = false;

	/**
	 * 不弹出交易提示框
	 */
	public static boolean suppressDialogs = false;

	/**
	 * 行情主界面存活
	 */
	public static boolean active = false;

	/**
	 * 证券详情界面暂停时显示的页面，界面销毁时清除
	 */
	public static BaseFragment lastFragment = null;

	private RenderFlags() {
	}
}
