/*
 * Locks K-line chart scrolling when a pull refresh starts; RefreshCompleteCallback unlocks it
 * again.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.market.pr.PullRefreshLayout;

/**
 * 开始刷新：刷新期间K线图不响应拖动
 *
 */
final class RefreshStartCallback implements PullRefreshLayout.StartCallback {
	private final KLineFragment fragment;

	RefreshStartCallback(KLineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefreshStart() {
		fragment.klineView.setScrollLocked(true);
	}
}
