/*
 * Watchlist adapter that binds each RowData item through QuoteRows.bind and reports the new row
 * count to an optional callback whenever the items are replaced.
 */
package com.lorsaren.fragment.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorsaren.market.ItemListAdapter;
import com.lorsaren.market.QuoteRows;
import com.lorsaren.taxis.RowData;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选列表的行（RowData）：名称与行情各格；还没有行情的行只显示名称
 *
 */
public class SelfListAdapter extends ItemListAdapter {
	/**
	 * 行有变化（setItems）时通知
	 */
	public interface Callback {
		void onItemsChanged(int count);
	}

	private Callback callback;

	public SelfListAdapter(Context context, List items) {
		// A null list is swapped for an empty one, both here and in setItems.
		super(context, items == null ? new ArrayList() : items);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void setItems(List items) {
		super.setItems(items == null ? new ArrayList() : items);
		if (callback != null) {
			// The size is read after super.setItems has stored the list, e.g. setting 5 rows
			// reports 5.
			callback.onItemsChanged(this.items.size());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item must be a RowData, or this cast throws ClassCastException.
		RowData row = (RowData) items.get(position);
		return QuoteRows.bind(context, convertView, parent, row.title, row.getCells());
	}
}
