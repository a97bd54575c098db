/*
 * Trend page: onCreateView builds the quote header table and the TrendView, seeding it with the
 * last trend held by AppSettings. Events 2501, 2502 and 2503 ask for a new trend, and 2501 also
 * starts the pull animation. The 1506 reply sets the data and posts this fragment to the UI
 * handler 500 ms later. A pull release reaches requestTrend through TrendRefreshListener, and
 * pause and resume switch the view inactive and active.
 */
package com.lorsaren.fragment.impl;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.util.log.Logger;
import com.garsanex.chart.AppSettings;
import com.lorsaren.R;
import com.lorsaren.market.pr.PullRefreshLayout;
import com.lorsaren.market.update.HeadTaxisController;
import com.lorsaren.market.update.HeadTaxisTable;
import com.lorsaren.view.TrendView;
import com.market.trend.DayTrend;

/**
 * 分时页：行情表和当前证券当天的分时走势（AppSettings.trend），可下拉刷新
 *
 */
public class TrendFragment extends TechnicalLineFragment {
	/**
	 * Set in onCreateView; onPause and onResume expect it to exist.
	 */
	TrendView trendView = null;

	@Override
	public final int getPageType() {
		return 33792;
	}

	@Override
	public final void onRefreshed() {
		if (trendView != null) {
			trendView.notifyDatasetChanged();
		}
	}

	/**
	 * 重新请求当前证券的分时走势，应答为事件 1506
	 */
	final void requestTrend() {
		if (!AppSettings.getInstance().requestTrend()) {
			// When AppSettings does not send the request, the pull animation is stopped at once
			// instead of waiting for a reply.
			stopPullRefresh();
		}
	}

	@Override
	public final void onResult(int type, Object data) {
		switch (type) {
		case 2501:
			startPullRefresh();
			requestTrend();
			break;
		case 2502:
		case 2503:
			requestTrend();
			break;
		case 1506:
			if (data instanceof DayTrend && trendView != null) {
				trendView.setDataSource((DayTrend) data);
			}
			// Posts this fragment itself as a Runnable, so its run method executes 500 ms later on
			// the UI handler, whether or not the data was a DayTrend.
			this.uiHandler.postDelayed(this, 500);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root of fragment_trend is cast to PullRefreshLayout below, so it must be that
		// layout.
		View view = inflater.inflate(R.layout.fragment_trend, null);
		ViewGroup headContainer = (ViewGroup) view.findViewById(R.id.head_taxis_container);
		updateChecker = new HeadTaxisController(headContainer, getActivity());
		HeadTaxisTable headTable = new HeadTaxisTable(inflater.inflate(R.layout.fragment_trend_head_taxis_table, null), getActivity());
		// The header table reports its updates to updateListener, a field inherited from the base
		// class.
		headTable.setUpdateListener(this.updateListener);
		updateChecker.addTable(headTable);

		trendView = (TrendView) view.findViewById(R.id.trend_view_id);
		DayTrend trend = AppSettings.getInstance().trend;
		if (trend != null) {
			trendView.setDataSource(trend);
		}
		((PullRefreshLayout) view).setRefreshCallback(new TrendRefreshListener(this));
		Logger.log("TrendFragment", "onCreateView()");
		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateChecker.onLandscape();
		} else {
			updateChecker.onPortrait();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Registers 33792 again as the current page type whenever the page is shown, matching
			// getPageType.
			AppSettings.getInstance().setCurrentPageType(33792);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The trend view stays inactive while paused, and onResume turns it back on.
		trendView.setActive(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		trendView.setActive(true);
	}
}
