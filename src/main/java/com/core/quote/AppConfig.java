/*
 * Chart settings in static fields, plus instance helpers that read the current series from
 * SymbolNavigator.
 */
package com.core.quote;

/**
 * 图表设置
 */
public class AppConfig {
	/** 当前技术指标，440至460 */
	public static int indicatorType = 440;
	/** 当前K线周期类型，见 KlineView.periodCodes */
	public static int periodType = 10;
	/** 自定义周期的长度（分钟或天） */
	public static int customPeriod = 0;
	/** 客户端来源，随价格预警发出 */
	public static int source = 0;

	/**
	 * 当前证券（个股详情正在显示的）
	 */
	public com.garsanex.chart.model.KlineSeries getCurrentSeries() {
		return lib.app.navigation.SymbolNavigator.getInstance().getCurrent();
	}

	/**
	 * 当前证券是否为指数分类（3000～3003）的指数
	 */
	public boolean isIndex() {
		com.garsanex.chart.model.KlineSeries current = getCurrentSeries();
		// Checks the current stock against every index symbol of categories 3000 to 3003 built by
		// PushRequest; entries may be series or bare codes, so both are reduced to StockCode
		// first.
		for (int category = 3000; category <= 3003; category++) {
			for (Object o : new core.model.quote.PushRequest(category).getIndexSymbols()) {
				com.garsanex.chart.model.StockCode code = o instanceof com.garsanex.chart.model.KlineSeries
						? ((com.garsanex.chart.model.KlineSeries) o).info.stock : (com.garsanex.chart.model.StockCode) o;
				if (current.info.stock.matches(code)) {
					return true;
				}
			}
		}
		return false;
	}

	public String getMarketName() {
		// The market is turned into text with String.valueOf, so it is its numeric value as text.
		return String.valueOf(getCurrentSeries().info.stock.market);
	}

	public String getCodeString() {
		return common.util.Codec.codeToString(getCurrentSeries().info.stock.code);
	}
}
