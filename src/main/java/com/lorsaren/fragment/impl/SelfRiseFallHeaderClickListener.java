/*
 * Sorts the watchlist by type 2, shows the change-rate arrow, hides the price arrow and resets the
 * header text from headerTextFor(fragment, 0) before reloading.
 */
package com.lorsaren.fragment.impl;

import android.content.res.Resources;
import android.view.View;

/**
 * 点“涨跌幅”列头：按涨跌幅排序，再点则反向（箭头朝下为降序）
 *
 */
final class SelfRiseFallHeaderClickListener implements View.OnClickListener {
	private final SelfListFragment fragment;
	private final Resources resources;

	SelfRiseFallHeaderClickListener(SelfListFragment fragment, Resources resources) {
		this.fragment = fragment;
		this.resources = resources;
	}

	@Override
	public void onClick(View v) {
		// Order flips only on a repeat click of this header; sortType is read before it becomes 2,
		// e.g. coming from type 1 the order starts at 0.
		fragment.sortOrder = fragment.sortType == 2 ? 1 - fragment.sortOrder : 0;
		fragment.sortType = 2;
		fragment.riseFallHeader.setText(SelfListFragment.headerTextFor(fragment, 0));
		fragment.adrSortArrow.setVisibility(View.VISIBLE);
		fragment.adrSortArrow.setRotation(fragment.sortOrder == 0 ? 0 : 180);
		fragment.priceSortArrow.setVisibility(View.GONE);
		fragment.reloadList();
	}
}
