/*
 * Pull-state listener for the watchlist that holds the fragment and refresh helper and takes no
 * action on any state change.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.market.pr.PullRefreshHelper;
import com.lorsaren.market.pr.PullRefreshLayout;

/**
 * 下拉状态变化：头部的文字与图片由 PullRefreshLayout 按 helper 的设置显示，这里无须处理
 *
 */
final class SelfPullStateListener implements PullRefreshLayout.OnPullStateListener {
	private final SelfListFragment fragment;
	private final PullRefreshHelper helper;

	SelfPullStateListener(SelfListFragment fragment, PullRefreshHelper helper) {
		this.fragment = fragment;
		this.helper = helper;
	}

	@Override
	public void onPullStateChanged(int state) {
	}
}
