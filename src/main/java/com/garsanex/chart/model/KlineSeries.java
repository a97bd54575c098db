package com.garsanex.chart.model;

/**
 * 一只证券的行情
 *
 */
public final class KlineSeries {
	public final SeriesConfig info = new SeriesConfig();

	public float lastPrice;

	public float prevClose;

	public float openPrice;

	public long volume;

	/**
	 * 涨跌基准，0 为昨收
	 */
	public int basisType;

	public final void setStock(StockCode code) {
		info.stock.copyFrom(code);
	}

	public final void copyFrom(KlineSeries other) {
		info.stock.copyFrom(other.info.stock);
		info.name = other.info.name.clone();
		info.decimals = other.info.decimals;
		lastPrice = other.lastPrice;
		prevClose = other.prevClose;
		openPrice = other.openPrice;
		volume = other.volume;
		basisType = other.basisType;
	}
}
