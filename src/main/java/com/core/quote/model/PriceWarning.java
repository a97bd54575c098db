package com.core.quote.model;

/**
 * 价格预警：品种、上下限（另有现手、成交量、持仓、成交额上限）
 */
public final class PriceWarning {
	public short market;
	public byte[] code = new byte[0];

	/**
	 * 1 上限，2 下限
	 */
	public int warnType;
	public float priceUpper;
	public float priceLower;
	public float currentVolumeUpper;
	public float volumeUpper;
	public float positionUpper;
	public float turnoverUpper;
	public int source;
	public int advance;
}
