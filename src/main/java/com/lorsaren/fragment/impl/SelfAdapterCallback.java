/*
 * Row-count callback for the watchlist adapter; it holds the fragment and takes no action on any
 * count it receives.
 */
package com.lorsaren.fragment.impl;

/**
 * 自选列表的行有变化时的回调：无须处理
 *
 */
final class SelfAdapterCallback implements SelfListAdapter.Callback {
	private final SelfListFragment fragment;

	SelfAdapterCallback(SelfListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemsChanged(int count) {
	}
}
