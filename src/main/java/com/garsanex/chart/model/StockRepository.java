/*
 * Process-wide lookup from code bytes to market record. It is keyed by the string from
 * Codec.codeToString, so byte arrays with equal content reach the same entry.
 */
package com.garsanex.chart.model;

import java.util.HashMap;

import common.util.Codec;

/**
 * 按合约代码查找市场信息
 */
public class StockRepository {
	private static StockRepository instance;
	private final HashMap<String, QuoteInfo> quotes = new HashMap<String, QuoteInfo>();

	/**
	 * Lazily creates the single shared instance; synchronized so two threads cannot create two.
	 */
	public static synchronized StockRepository getInstance() {
		if (instance == null) {
			instance = new StockRepository();
		}
		return instance;
	}

	/**
	 * 登记合约的市场信息
	 */
	public synchronized void put(byte[] code, QuoteInfo quote) {
		// A later put for the same code replaces the earlier record.
		quotes.put(Codec.codeToString(code), quote);
	}

	/**
	 * 未登记时返回 null
	 */
	public synchronized QuoteInfo findQuote(byte[] code) {
		return quotes.get(Codec.codeToString(code));
	}
}
