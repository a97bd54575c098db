/*
 * Plain holder for one candlestick: its time code, the four prices, volume and amount, written and
 * read by other code.
 */
package com.garsanex.chart.model;

/**
 * 一根K线
 */
public class KlineBar {
	/** 时间，KlineRecord.set 可解析的压缩格式 */
	public int date;
	public double open;
	public double high;
	public double low;
	public double close;
	public double volume;
	/** 成交金额，期货类为持仓量 */
	public double amount;
}
