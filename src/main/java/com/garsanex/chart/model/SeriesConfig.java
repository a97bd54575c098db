/*
 * Plain holder of a security's code, raw name bytes and price decimals; decimals default to two.
 */
package com.garsanex.chart.model;

/**
 * 证券的静态信息：代码、名称、价格小数位数
 *
 */
public final class SeriesConfig {
	public final StockCode stock = new StockCode();

	/**
	 * 名称，UTF-8
	 */
	public byte[] name = new byte[0];

	public byte decimals = 2;
}
