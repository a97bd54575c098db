package com.lorsaren.fragment.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsaren.market.QuoteRows;
import com.lorsaren.taxis.RowData;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选列表的行（RowData）：名称与行情各格；还没有行情的行只显示名称
 *
 */
public class SelfListAdapter extends BaseAdapter {
	/**
	 * 行有变化（setItems）时通知
	 */
	public interface Callback {
		void onItemsChanged(int count);
	}

	private final Context context;
	private List items;
	private Callback callback;

	public SelfListAdapter(Context context, List items) {
		this.context = context;
		this.items = items == null ? new ArrayList() : items;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setItems(List items) {
		this.items = items == null ? new ArrayList() : items;
		notifyDataSetChanged();
		if (callback != null) {
			callback.onItemsChanged(this.items.size());
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowData row = (RowData) items.get(position);
		return QuoteRows.bind(context, convertView, parent, row.title, row.getCells());
	}
}
