/*
 * Resets the watchlist sort to type 0 and order 0, hides both sort arrows and reloads the list.
 */
package com.lorsaren.fragment.impl;

import android.view.View;

/**
 * 点“名称”列头：回到自选的原顺序
 *
 */
final class SelfNameHeaderClickListener implements View.OnClickListener {
	private final SelfListFragment fragment;

	SelfNameHeaderClickListener(SelfListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.sortType = 0;
		fragment.sortOrder = 0;
		fragment.priceSortArrow.setVisibility(View.GONE);
		fragment.adrSortArrow.setVisibility(View.GONE);
		// Reload comes last so the list is rebuilt with the reset sort fields.
		fragment.reloadList();
	}
}
