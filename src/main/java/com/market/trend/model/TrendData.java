/*
 * Plain holder of per-minute price, average price, volume and amount arrays, with reference
 * prices, extremes, ranges, decimals and start indexes alongside.
 */
package com.market.trend.model;

/**
 * 分时走势数据，按分钟排列
 */
public class TrendData {
	public float[] prices;
	public float[] averagePrices;
	public long[] volumes;
	/** 成交金额，期货类为持仓量 */
	public double[] amounts;
	/** 昨收 */
	public float preClose;
	/** 坐标中心价：昨收或昨结算 */
	public float basePrice;
	public float highPrice;
	public float lowPrice;
	public int decimals;
	public int startIndex;
	public int volumeStartIndex;
	public long maxVolume;
	/** 持仓量范围 */
	public double amountLow;
	public double amountHigh;
}
