/*
 * Sets the watchlist to sort type 1 with only the price arrow shown, then reloads the list.
 */
package com.lorsaren.fragment.impl;

import android.content.res.Resources;
import android.view.View;

/**
 * 点“最新价”列头：按最新价排序，再点则反向（箭头朝下为降序）
 *
 */
final class SelfPriceHeaderClickListener implements View.OnClickListener {
	private final SelfListFragment fragment;
	private final Resources resources;

	SelfPriceHeaderClickListener(SelfListFragment fragment, Resources resources) {
		this.fragment = fragment;
		this.resources = resources;
	}

	@Override
	public void onClick(View v) {
		// Order flips only on a repeat click: 0 becomes 1 and 1 becomes 0; from any other sort it
		// starts at 0. It must run before sortType is set to 1.
		fragment.sortOrder = fragment.sortType == 1 ? 1 - fragment.sortOrder : 0;
		fragment.sortType = 1;
		fragment.priceSortArrow.setVisibility(View.VISIBLE);
		fragment.priceSortArrow.setRotation(fragment.sortOrder == 0 ? 0 : 180);
		fragment.adrSortArrow.setVisibility(View.GONE);
		fragment.reloadList();
	}
}
