/*
 * Long-click listener for category list rows that returns false for every row, so the long press
 * is reported as not handled; the page and context are only stored.
 */
package com.lorsaren.fragment.impl;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * 长按分类列表的一行：不处理
 *
 */
final class TaxisItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final TaxisFrontPageView view;
	private final Context context;

	TaxisItemLongClickListener(TaxisFrontPageView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
		return false;
	}
}
