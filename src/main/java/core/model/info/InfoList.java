/*
 * Pairs a security with its article list and the server's total count; getItems hands out the
 * backing list, so changes made through it alter this object.
 */
package core.model.info;

import com.garsanex.chart.model.KlineSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * 一只证券的资讯列表（Article，新的在前）
 *
 */
public final class InfoList {
	private final KlineSeries symbol;

	private final List items = new ArrayList();

	/**
	 * 服务器上的资讯总数
	 */
	public int total;

	public InfoList(KlineSeries symbol) {
		this.symbol = symbol;
	}

	public List getItems() {
		return items;
	}

	public KlineSeries getSymbol() {
		return symbol;
	}
}
