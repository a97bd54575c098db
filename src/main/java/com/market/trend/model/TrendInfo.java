package com.market.trend.model;

/**
 * 走势信息
 */
public class TrendInfo {
	/** 交易日期，从旧到新，KlineRecord.set 可解析的格式；有夜盘时含前一交易日 */
	public int[] dates;
	/** 合约类型，0和20画持仓量 */
	public byte type;
	/** 每手数量 */
	public int volumeUnit;
}
