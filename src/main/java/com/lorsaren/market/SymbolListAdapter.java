/*
 * Adapter that shows each KlineSeries in the given list as a standard quote row built by
 * QuoteRows.bind. Row views are passed in as convertView so QuoteRows can reuse them.
 */
package com.lorsaren.market;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garsanex.chart.model.KlineSeries;

import java.util.List;

/**
 * 证券（KlineSeries）列表：每行名称、最新价、涨跌幅、成交量（QuoteRows）
 *
 */
public class SymbolListAdapter extends ItemListAdapter {

	public SymbolListAdapter(Context context, List symbols) {
		super(context, symbols);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast means the list must hold only KlineSeries objects.
		return QuoteRows.bind(context, convertView, parent, (KlineSeries) items.get(position));
	}
}
