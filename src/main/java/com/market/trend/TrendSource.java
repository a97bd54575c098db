/*
 * Getter-only view of an intraday trend: per-minute data, contract info, trading day, the minute
 * axis and its bounds, and the security's quote; DayTrend implements it.
 */
package com.market.trend;

import com.garsanex.chart.model.KlineSeries;
import com.market.trend.model.TradingDay;
import com.market.trend.model.TrendData;
import com.market.trend.model.TrendInfo;

/**
 * 分时走势的数据来源。分钟偏移为距交易日UTC零点的分钟数（90为北京时间09:30），负数属于前一交易日的夜盘
 */
public interface TrendSource {
	TrendData getTrendData();

	TrendInfo getTrendInfo();

	TradingDay getTradingDay();

	/**
	 * 第index个数据点的分钟偏移
	 */
	int minuteOffsetAt(int index);

	/**
	 * 全天的分钟数（横轴列数）
	 */
	int getMinuteCount();

	/**
	 * 已有数据的分钟数
	 */
	int getDataCount();

	int getOpenMinute();

	int getCloseMinute();

	KlineSeries getQuote();
}
