/*
 * Forwards a row click to the static SelfListFragment.showSymbolDetail, passing the owning
 * fragment and the clicked list position.
 */
package com.lorsaren.fragment.impl;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点自选的一行：打开该证券的详情
 *
 */
final class SelfItemClickListener implements AdapterView.OnItemClickListener {
	private final SelfListFragment fragment;

	SelfItemClickListener(SelfListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SelfListFragment.showSymbolDetail(fragment, position);
	}
}
