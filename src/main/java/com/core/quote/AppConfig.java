package com.core.quote;

/**
 * 图表设置
 */
public class AppConfig {
	/** 当前技术指标，440至460 */
	public static int indicatorType = 440;
	/** 当前K线周期类型，见 KlineView.periodCodes */
	public static int periodType = 10;
	/** 自定义周期的长度（分钟或天） */
	public static int customPeriod = 0;
	/** 客户端来源，随价格预警发出 */
	public static int source = 0;
}
