/*
 * Pull-release listener for the K-line page; it only asks the AppSettings singleton to reload data
 * and does not touch the fragment.
 */
package com.lorsaren.fragment.impl;

import com.garsanex.chart.AppSettings;
import com.lorsaren.market.pr.PullRefreshLayout;

/**
 * 下拉后松开：重新载入当前证券、周期的K线，数据到达后（事件 1506）收起头部
 *
 */
final class RefreshCallback implements PullRefreshLayout.OnRefreshListener {
	private final KLineFragment fragment;

	RefreshCallback(KLineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		AppSettings.getInstance().reloadData();
	}
}
