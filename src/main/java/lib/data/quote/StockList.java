/*
 * Eager singleton that reads the watch-list codes from SelfSymbolManager on every call and keeps
 * no copy of its own.
 */
package lib.data.quote;

import com.garsanex.chart.model.StockCode;

import core.model.quote.SelfSymbolManager;

/**
 * 自选列表的代码，即 SelfSymbolManager 的自选股，顺序相同（下单页选合约时，搜索界面没有文字时列出的自选按此序号）
 *
 */
public final class StockList {
	private static final StockList instance = new StockList();

	public static StockList getInstance() {
		return instance;
	}

	public StockCode[] getStocks() {
		return SelfSymbolManager.getInstance().getCodes();
	}

	public StockCode getStockAt(int index) {
		// Fetches the array again on each call; the index must lie within that array's length.
		return getStocks()[index];
	}
}
