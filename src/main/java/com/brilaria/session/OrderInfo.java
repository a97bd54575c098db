/*
 * Flat mutable record of an order's contract and its quote, each field a display string defaulting
 * to empty, so unset values are never null.
 */
package com.brilaria.session;

/**
 * 下单合约及其行情<br>
 * contractNo、contractCode、code、stockCode 同为合约代码；contract、name、stockName 同为合约名称；
 * previousPrice 与 lastClose 同为昨收。orderType 为交易所："0" 上期所，"1" 大商所，"2" 郑商所，"3" 中金所。
 *
 */
public final class OrderInfo {
	public String contractNo = "";
	public String contractCode = "";
	public String code = "";
	public String stockCode = "";
	public String contract = "";
	public String name = "";
	public String stockName = "";
	public String orderType = "";
	public String buyPrice = "";
	public String sellPrice = "";
	public String orderPrice = "";
	public String latestPrice = "";
	public String previousPrice = "";
	public String lastClose = "";
	public String buyVol = "";
	public String sellVol = "";
	public String changeValue = "";
	public String changePercent = "";
	public String holdAmount = "";
	public String amountDiff = "";

	/**
	 * Assigns all twenty fields; since String is immutable the two records are independent
	 * afterwards. A new field must be added here too, or copies made by
	 * AppSettings.dispatchContract will lack it.
	 */
	public void copyFrom(OrderInfo other) {
		contractNo = other.contractNo;
		contractCode = other.contractCode;
		code = other.code;
		stockCode = other.stockCode;
		contract = other.contract;
		name = other.name;
		stockName = other.stockName;
		orderType = other.orderType;
		buyPrice = other.buyPrice;
		sellPrice = other.sellPrice;
		orderPrice = other.orderPrice;
		latestPrice = other.latestPrice;
		previousPrice = other.previousPrice;
		lastClose = other.lastClose;
		buyVol = other.buyVol;
		sellVol = other.sellVol;
		changeValue = other.changeValue;
		changePercent = other.changePercent;
		holdAmount = other.holdAmount;
		amountDiff = other.amountDiff;
	}
}
