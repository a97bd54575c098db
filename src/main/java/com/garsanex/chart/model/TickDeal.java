package com.garsanex.chart.model;

/**
 * 一笔成交（分笔明细）
 *
 */
public final class TickDeal {
	/**
	 * 时间，KlineRecord.set 可解析的格式
	 */
	public int time;

	public float price;

	public int volume;

	/**
	 * 0 主动买，1 主动卖
	 */
	public byte side;
}
