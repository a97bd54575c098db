/*
 * Close-position request with four string fields, all empty by default, filled from a holdings
 * row; getSeatNo maps the exchange name to its place in a fixed four-name list.
 */
package com.lorsaren.trade;

/**
 * 平仓请求：持仓页选中的一条持仓，以 6500 交给委托页
 */
public final class OrderEvent {
	public String contractCode = "";

	/**
	 * 持仓方向，"B" 为多头
	 */
	public String direction = "";

	/**
	 * 交易所（持仓应答的 exchange_type）
	 */
	public String exchangeType = "";

	public String amount = "";

	private static final String[] EXCHANGES = { "SHFE", "DCE", "CZCE", "CFFEX" };

	/**
	 * 交易所对应的委托类型 "0"～"3"（上期所、大商所、郑商所、中金所），供 TradeManager.selectSeat 选席位
	 */
	public String getSeatNo() {
		// The match ignores case, so exchangeType "dce" gives "1"; an unknown or empty exchange
		// falls through and gives an empty string.
		for (int i = 0; i < EXCHANGES.length; i++) {
			if (EXCHANGES[i].equalsIgnoreCase(exchangeType)) {
				return String.valueOf(i);
			}
		}
		return "";
	}

	@Override
	public String toString() {
		return "平仓[合约=" + contractCode + ", 方向=" + direction + ", 交易所=" + exchangeType + ", 数量=" + amount + "]";
	}
}
