/*
 * Pull-release listener that calls the fragment's requestTrend, which stops the pull itself when
 * no request is sent.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.market.pr.PullRefreshLayout;

/**
 * 分时页下拉后松开：重新请求分时走势
 *
 */
final class TrendRefreshListener implements PullRefreshLayout.OnRefreshListener {
	private final TrendFragment fragment;

	TrendRefreshListener(TrendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.requestTrend();
	}
}
