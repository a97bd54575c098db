package com.market.trend.model;

/**
 * 当前交易日
 */
public class TradingDay {
	/** 日序号，与 DateUtil.toDayNumber 相同 */
	public int day;
	/** 交易日内的时间（秒） */
	public long time;
}
