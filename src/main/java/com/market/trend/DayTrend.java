/*
 * Holds one security's intraday trend and serves it through TrendSource by returning its public
 * fields. The int fields start at 0 and are set from outside; minuteOffsetAt relies on minuteCount
 * to split the axis into its two halves.
 */
package com.market.trend;

import com.garsanex.chart.model.KlineSeries;
import com.market.trend.model.TradingDay;
import com.market.trend.model.TrendData;
import com.market.trend.model.TrendInfo;

/**
 * 一只证券当天的分时走势（主行情连接的应答）。全天分两段：上午从开盘分钟起，下午从 300（北京时间13:00）起，
 * 各占一半分钟数
 *
 */
public final class DayTrend implements TrendSource {
	public final TrendData data = new TrendData();

	public final TrendInfo info = new TrendInfo();

	public final TradingDay day = new TradingDay();

	public final KlineSeries quote = new KlineSeries();

	public int openMinute;

	public int closeMinute;

	public int minuteCount;

	public int dataCount;

	public TrendData getTrendData() {
		return data;
	}

	public TrendInfo getTrendInfo() {
		return info;
	}

	public TradingDay getTradingDay() {
		return day;
	}

	/**
	 * half rounds down. With minuteCount 240 and openMinute 90, index 119 maps to 209 and index
	 * 120 maps to 300.
	 */
	public int minuteOffsetAt(int index) {
		int half = minuteCount / 2;
		return index < half ? openMinute + index : 300 + index - half;
	}

	public int getMinuteCount() {
		return minuteCount;
	}

	public int getDataCount() {
		return dataCount;
	}

	public int getOpenMinute() {
		return openMinute;
	}

	public int getCloseMinute() {
		return closeMinute;
	}

	public KlineSeries getQuote() {
		return quote;
	}
}
