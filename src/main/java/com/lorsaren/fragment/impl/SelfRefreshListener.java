/*
 * When the watchlist pull is released, calls the fragment's refresh and does nothing else.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.market.pr.PullRefreshLayout;

/**
 * 下拉松开：刷新自选行情（1283 时收起）
 *
 */
final class SelfRefreshListener implements PullRefreshLayout.OnRefreshListener {
	private final SelfListFragment fragment;

	SelfRefreshListener(SelfListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.refresh();
	}
}
