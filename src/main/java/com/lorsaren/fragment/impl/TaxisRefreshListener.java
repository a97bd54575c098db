/*
 * On pull, clears the requesting state first, so a request sent less than two seconds earlier does
 * not hold back this requestData call.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.widget.RTPullListView;

/**
 * 下拉刷新：立即重新请求（推送应答 1008 到时收起）
 *
 */
final class TaxisRefreshListener implements RTPullListView.OnRefreshListener {
	private final TaxisFrontPageView view;

	TaxisRefreshListener(TaxisFrontPageView view) {
		this.view = view;
	}

	@Override
	public void onRefresh() {
		TaxisFrontPageView.clearRequesting(view);
		view.requestData();
	}
}
