/*
 * Keeps one security's static info and its latest quote values. They are filled either from a
 * decoded wire record or by copying another series. Both quote-type setters unwrap their record's
 * head and go through setFromPacketBody, so decoding changes only need to touch that one method.
 */
package com.garsanex.chart.model;

import com.garsanex.chart.protocol.MarketQuote;
import com.garsanex.chart.protocol.PacketBody;
import com.garsanex.chart.protocol.StockQuote;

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

	/**
	 * Copies every decoded field except the record length. The code and name arrays are shared
	 * with the body by reference, not cloned.
	 */
	public final void setFromPacketBody(PacketBody body) {
		info.stock.market = body.market;
		info.stock.code = body.code;
		info.name = body.name;
		info.decimals = body.decimals;
		basisType = body.basisType;
		prevClose = body.prevClose;
		openPrice = body.openPrice;
		lastPrice = body.lastPrice;
		volume = body.volume;
	}

	public final void setFromStockQuote(StockQuote quote) {
		setFromPacketBody(quote.head);
	}

	public final void setFromMarketQuote(MarketQuote quote) {
		setFromPacketBody(quote.head);
	}

	public final void copyFrom(KlineSeries other) {
		info.stock.copyFrom(other.info.stock);
		// The name is cloned so later changes to the other series do not reach this one.
		// other.info.name must not be null here.
		info.name = other.info.name.clone();
		info.decimals = other.info.decimals;
		lastPrice = other.lastPrice;
		prevClose = other.prevClose;
		openPrice = other.openPrice;
		volume = other.volume;
		basisType = other.basisType;
	}
}
