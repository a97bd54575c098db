/*
 * Registers itself as the pull-state listener of the given layout when constructed, and keeps
 * chart scrolling locked in every pull state except STATE_DONE.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.market.pr.PullRefreshLayout;

/**
 * 下拉刷新与K线图的联动：拉出头部时图表不响应拖动，头部收起后恢复
 *
 */
final class KlineRefreshCallback implements PullRefreshLayout.OnPullStateListener {
	private final KLineFragment fragment;

	KlineRefreshCallback(KLineFragment fragment, PullRefreshLayout refreshableView) {
		this.fragment = fragment;
		refreshableView.setOnPullStateListener(this);
	}

	@Override
	public void onPullStateChanged(int state) {
		fragment.klineView.setScrollLocked(state != PullRefreshLayout.STATE_DONE);
	}
}
