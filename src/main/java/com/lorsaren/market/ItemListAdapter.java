/*
 * Base list adapter that holds a raw `List` and the context for subclasses. Count and item lookups
 * go straight to the list, and each row's id is its position.
 */
package com.lorsaren.market;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 按列表显示的行：每项一行，setItems 换列表并刷新。行的样子由子类的 getView 决定
 *
 */
public abstract class ItemListAdapter extends BaseAdapter {
	protected final Context context;
	protected List items;

	protected ItemListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Replaces the list reference instead of copying it, then tells the attached view to rebind
	 * its rows.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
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
}
