/*
 * Runs when a K-line pull refresh finishes: unlocks chart scrolling and resets the header image
 * from the helper.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.market.pr.PullRefreshHelper;
import com.lorsaren.market.pr.PullRefreshLayout;

/**
 * 刷新完成：K线图恢复响应拖动，头部换回下拉的图片
 *
 */
final class RefreshCompleteCallback implements PullRefreshLayout.CompleteCallback {
	private final KLineFragment fragment;
	private final PullRefreshHelper helper;

	RefreshCompleteCallback(KLineFragment fragment, PullRefreshHelper helper) {
		this.fragment = fragment;
		this.helper = helper;
	}

	@Override
	public void onRefreshComplete() {
		// The fragment's root view must be the PullRefreshLayout, as the following cast requires.
		fragment.klineView.setScrollLocked(false);
		((PullRefreshLayout) fragment.getView()).setHeaderImage(helper.getHeaderImage());
	}
}
