/*
 * Plain cached list entry: a market number plus code and name strings, both empty by default.
 */
package com.garsanex.chart.stock;

/**
 * 缓存行情列表中的一只股票
 *
 */
public final class QuoteItem {
	public short market;
	public String code = "";
	public String name = "";
}
