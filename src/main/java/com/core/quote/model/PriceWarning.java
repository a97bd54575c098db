/*
 * Plain data record of one alert; AppSettings.addWarning treats market, warnType and the code
 * bytes together as its identity.
 */
package com.core.quote.model;

/**
 * 一条行情预警：证券、预警类型（1 价格上限、2 价格下限）及各项上下限，交给 AppSettings.addWarning
 *
 */
public class PriceWarning {
	public short market;

	/** 代码，UTF-8 */
	public byte[] code = new byte[0];

	public int warnType;

	public float priceUpper;

	public float priceLower;

	public int currentVolumeUpper;

	public int volumeUpper;

	public int positionUpper;

	public int turnoverUpper;

	/** 预警的来源 */
	public int source;

	/** 提前量 */
	public int advance;
}
