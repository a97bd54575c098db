/*
 * Adapter over RowData items with up to two extra rows: an optional index header at position 0 and
 * a trailing whole-list row. headerShown is set only at construction and on reset, and offset
 * shifts every item position by it. getItem returns null for both extra rows, which is how
 * getItemViewType and getView tell them apart.
 */
package com.lorsaren.fragment.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.R;
import com.lorsaren.market.QuoteRows;
import com.lorsaren.taxis.RowData;

import common.util.Codec;
import core.model.quote.PushRequest;

import java.util.List;

/**
 * 分类列表的行（RowData）。指数分类显示表头时第一行为该分类的指数，最后一行“查看全部”打开全部证券列表
 *
 */
public class TaxisListAdapter extends BaseAdapter implements View.OnClickListener {
	private final TaxisFrontPageView page;
	private final Context context;
	private List items;
	private boolean headerShown;

	public TaxisListAdapter(TaxisFrontPageView page, Context context, List items) {
		this.page = page;
		this.context = context;
		this.items = items;
		reset();
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 按页面当前的设置重新决定是否显示指数表头
	 */
	public void reset() {
		// Only a page with both indexMarket and headerVisible gets the header; call reset after
		// changing either, since the counts read the stored flag.
		headerShown = page.indexMarket && page.headerVisible;
	}

	private int offset() {
		return headerShown ? 1 : 0;
	}

	@Override
	public int getCount() {
		// With the header and 10 items this gives 1 + 10 + 1 = 12; the trailing row is present
		// even with no items.
		return offset() + items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		int i = position - offset();
		// Null for the header (i = -1) and for the trailing row (i = items.size()).
		return i >= 0 && i < items.size() ? items.get(i) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) == null ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowData row = (RowData) getItem(position);
		if (row != null) {
			return QuoteRows.bind(context, convertView, parent, row.title, row.getCells());
		}
		// Recycled views of type 1 are plain TextViews created by this method, so the cast holds.
		TextView text = convertView != null ? (TextView) convertView : new TextView(context);
		// Padding and colour are set on every bind because the header and trailing rows share view
		// type 1 and can reuse each other's views.
		text.setPadding(20, 20, 20, 20);
		text.setTextColor(0xFFFFFFFF);
		if (position < offset()) {
			StringBuilder b = new StringBuilder();
			// A new PushRequest for the page's category supplies the index symbols; each adds its
			// name, its price formatted to the symbol's decimals, then two spaces.
			for (Object o : new PushRequest(page.categoryId).getIndexSymbols()) {
				KlineSeries s = (KlineSeries) o;
				b.append(Codec.decode(s.info.name)).append(' ').append(Codec.formatPrice((double) s.lastPrice, s.info.decimals)).append("  ");
			}
			text.setText(b.toString());
			// The listener is cleared because this view may have been the trailing row before
			// recycling; setClickable(false) comes after because setOnClickListener makes a view
			// clickable even when given null.
			text.setOnClickListener(null);
			text.setClickable(false);
		} else {
			text.setText(R.string.taxis_whole_list);
			text.setOnClickListener(this);
		}
		return text;
	}

	@Override
	public void onClick(View v) {
		TaxisFrontPageView.openWholeSymbolList(page);
	}
}
