package com.lorsaren.fragment.impl;

import com.lorsaren.market.pr.PullRefreshHelper;
import com.lorsaren.market.pr.RefreshableView2;

/**
 * 下拉状态变化：头部的文字与图片由 RefreshableView2 按 helper 的设置显示，这里无须处理
 *
 */
final class SelfPullStateListener implements RefreshableView2.OnPullStateListener {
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
