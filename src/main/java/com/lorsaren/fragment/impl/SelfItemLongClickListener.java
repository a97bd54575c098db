/*
 * Long-click listener for watchlist rows that returns false for every row, so the long press is
 * reported to the list as not handled.
 */
package com.lorsaren.fragment.impl;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按自选的一行：不处理（编辑在“编辑自选”中）
 *
 */
final class SelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final SelfListFragment fragment;

	SelfItemLongClickListener(SelfListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
