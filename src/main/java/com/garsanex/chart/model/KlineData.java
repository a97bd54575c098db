/*
 * Plain container for one chart. It holds the bars, the price and indicator ranges used for
 * scaling, a period code, the owning security, and one two-dimensional array per moving average or
 * indicator. Each array's first index picks a line and its second picks a bar.
 */
package com.garsanex.chart.model;

/**
 * K线数据：从旧到新的K线，以及计算出的均线和指标序列（按[列][K线]存放，2147483647.0 表示无值）
 */
public class KlineData {
	public int count;
	public KlineBar[] bars;
	/** 价格区的最高、最低值，priceMin 为 2147483647.0 时表示无数据 */
	public double priceMax;
	public double priceMin;
	public double priceBase;
	/** 指标区的最高、最低值 */
	public double indicatorMax;
	public double indicatorMin;
	public int priceMaCount;
	/**
	 * Only the outer arrays are allocated here: five price-average lines, two volume-average
	 * lines, and so on. Every inner per-bar array starts null and must be created before it is
	 * written.
	 */
	public double[][] priceMa = new double[5][];
	public int volumeMaCount;
	public double[][] volumeMa = new double[2][];
	public double[][] openInterest = new double[1][];
	public double[][] macd = new double[3][];
	public double[][] kdj = new double[3][];
	public double[][] dma = new double[2][];
	public double[][] rsi = new double[2][];
	public double[][] asi = new double[2][];
	public double[][] bias = new double[3][];
	public double[][] boll = new double[3][];
	public double[][] brar = new double[2][];
	public double[][] cci = new double[1][];
	public double[][] cr = new double[5][];
	public double[][] dmi = new double[4][];
	public double[][] emv = new double[2][];
	public double[][] mtm = new double[2][];
	public double[][] obv = new double[2][];
	public double[][] psy = new double[2][];
	public double[][] roc = new double[2][];
	public double[][] sar = new double[3][];
	public double[][] trix = new double[2][];
	public double[][] vr = new double[2][];
	public double[][] wr = new double[2][];
	/** 周期代码，35072 加周期类型 */
	public int periodCode;
	/**
	 * Security these bars belong to; it has no initializer, so it stays null until assigned.
	 */
	public KlineSeries series;
}
