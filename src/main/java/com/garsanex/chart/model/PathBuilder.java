/*
 * Plain pair of a target tab index and a layout mode; both are zero until set.
 */
package com.garsanex.chart.model;

/**
 * 推送消息的去向：主界面标签序号与布局方式
 *
 */
public final class PathBuilder {
	public int tabIndex;

	public int layoutMode;
}
