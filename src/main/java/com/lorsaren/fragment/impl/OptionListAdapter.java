package com.lorsaren.fragment.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garsanex.chart.model.KlineSeries;

import java.util.ArrayList;

/**
 * 期权页的标的列表：每行一个标的的名称、最新价、涨跌幅
 *
 */
public class OptionListAdapter extends BaseAdapter {
	private final OptionFrontPageView page;
	private final Context context;
	private final ArrayList options;

	public OptionListAdapter(OptionFrontPageView page, Context context, ArrayList options) {
		this.page = page;
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return com.lorsaren.market.QuoteRows.bind(context, convertView, parent, (KlineSeries) options.get(position));
	}
}
