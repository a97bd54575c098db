/*
 * Shows the K-line chart page: onCreateView wires a head table (through HeadTaxisController), the
 * KlineView (reading from the AppSettings singleton), a cycle selector and, when the root view is
 * a PullRefreshLayout, pull-to-refresh callbacks. onResult turns numeric event codes into a reload
 * start or finish, a relayout, a cycle update or a jump of the shared chart state to the newest
 * point. Lifecycle callbacks switch the chart and push updates on and off, and decide on resume
 * whether to reload or only scroll to newest. klineView and updateChecker are assigned in
 * onCreateView, so the methods that use them without a null check need the view to exist first.
 */
package com.lorsaren.fragment.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.util.log.Logger;
import com.garsanex.chart.AppSettings;
import com.lorsaren.R;
import com.lorsaren.market.pr.PullRefreshHelper;
import com.lorsaren.market.pr.PullRefreshLayout;
import com.lorsaren.market.update.HeadTaxisController;
import com.lorsaren.market.update.HeadTaxisTable;
import com.lorsaren.view.KlineView;

public class KLineFragment extends TechnicalLineFragment{
	KlineView klineView = null;
	/**
	 * Read only in onResume. When set, it forces a full reloadData and is cleared, and the
	 * wasStopped branch is skipped for that resume.
	 */
	boolean refreshPending = false;
	/**
	 * If refreshPending and wasStopped are both true, only the reload runs and this stays true, so
	 * the next resume scrolls to newest.
	 */
	private boolean wasStopped = false;//是否已停止，停止默认刷新一次
	IndexCycleLayout indexCycleLayout = null;

	/**
	 * Static setter so other classes in the package can request a reload on the next onResume
	 * without touching the field directly.
	 */
	static void markRefreshPending(KLineFragment fragment) {
		fragment.refreshPending = true;
	}
	
	@Override
	protected final void handleVisibility(boolean visible) {
	}

	@Override
	public final int getGuideType() {
		return 3;
	}
	
	@Override
	public final int getPageType(){
		return 35072;
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Logger.log("KLineFragment","onAttach()");
	}

	@Override
	public final void onFragmentSelected() {
		// Both must be present; updateChecker is created in onCreateView, so selecting the page
		// before its view exists attaches nothing.
		if (contentListener != null && updateChecker != null) {
			contentListener.attachChecker(updateChecker);
		}
	}

	@Override
	public final void onRefreshed() {
		if (klineView != null) {
			klineView.notifyDatasetChanged();
		}
	}

	@Override
	public final void onResult(int type, Object data) {
		switch (type) {
			// Shows the pull header and reloads data; the matching event 3501 hides the header
			// again.
			case 2501:
				startReload();
				break;
			case 2505:
				klineView.disallowInterceptSingleTapUp();
				break;
			case 3501:
				finishReload();
				break;
			case 96:
				try {
					// Any exception from the relayout is swallowed, and the finally block still
					// writes the log line.
					if (klineView != null) {
						klineView.requestRelayout();
						klineView.notifyDatasetChanged();
					}
				} catch (Exception e) {
				} finally {
					Logger.log("KLineFragment", "INIT KLINE WIDTH");
				}
				break;
			case 1506:
				// The chart is redrawn with the new data; run() closes the pull header 500 ms later.
				onRefreshed();
				this.uiHandler.postDelayed(this, 500);

				break;
			case 1541:
				// A non-null payload must be an Integer, or the cast throws.
				if (indexCycleLayout != null && data != null) {
					indexCycleLayout.updateCycle(((Integer) data).intValue());
				}
				break;
			case 3500:
				AppSettings.getInstance().chartState.moveToNewest();
				Logger.log("KLineFragment", "TYPE_POINT_TO_NEWEST_POSITION");
				break;
		}
	}

	/**
	 * 当前证券的K线重新载入，显示下拉刷新的头部直到数据到达
	 */
	private void startReload() {
		startPullRefresh();
		AppSettings.getInstance().reloadData();
	}

	private void finishReload() {
		stopPullRefresh();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than landscape, including undefined, is treated as portrait by the
		// head controller.
		klineView.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateChecker.onLandscape();
		} else {
			updateChecker.onPortrait();
		}
		Logger.log("KLineFragment","onConfigurationChanged()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.log("KLineFragment","onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's XML layout attributes are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.fragment_kline, null);

		ViewGroup headContainer = (ViewGroup) view
				.findViewById(R.id.head_taxis_container);
		// The head table layout is inflated unattached; it reaches the screen only through
		// HeadTaxisTable and the controller it is added to.
		View headTaxis = inflater.inflate(
				R.layout.fragment_trend_head_taxis_table, null);
		headTaxis.findViewById(R.id.head_taxis_last_h_divide).setVisibility(
				View.GONE);

		// Must exist before addTable below and before onFragmentSelected or onConfigurationChanged
		// use it.
		updateChecker = new HeadTaxisController(headContainer, getActivity());

		headContainer.setOnClickListener(new HeadClickListener(this));
		headContainer.setOnTouchListener(new HeadTouchListener(this));
		klineView = (KlineView) view.findViewById(R.id.kline_test_id);
		// The chart reads from the same singleton that reloadData and chartState.moveToNewest act
		// on elsewhere in this class.
		klineView.setDataSource(AppSettings.getInstance());
		klineView.setDataListener(this.dataListener);
		klineView.setListener(new KlineCallback(this));
		HeadTaxisTable headTable = new HeadTaxisTable(
				headTaxis, getActivity());
		headTable.setUpdateListener(this.updateListener);

		updateChecker.addTable(headTable);

		// 周期布局
		indexCycleLayout = (IndexCycleLayout) view
				.findViewById(R.id.index_cycle_layout_id);
		// Cycles are initialised before the callbacks are set.
		indexCycleLayout.initCycles();
		indexCycleLayout.setCycleCallback(new IndexCycleCallback(this));
		indexCycleLayout.setSelectCallback(new IndexCycleSelectCallback(this));

		// 设置下拉刷新
		try {
			// If the layout root is not a PullRefreshLayout, the cast throws and the catch skips
			// the rest. The page then has no pull-to-refresh, and klineView gets no refresh
			// callback.
			PullRefreshHelper helper = new PullRefreshHelper(getActivity());
			PullRefreshLayout refreshableView = (PullRefreshLayout) view;
			refreshableView.setConfig(helper.getConfig());
			refreshableView.setRefreshCallback(new RefreshCallback(this));
			refreshableView.setCompleteCallback(new RefreshCompleteCallback(this, helper));
			refreshableView.setStartCallback(new RefreshStartCallback(this));
			klineView.setRefreshCallback(new KlineRefreshCallback(this,
					refreshableView));
		} catch (Exception e) {

		}
		Logger.log("KLineFragment","onCreateView()");
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("KLineFragment","onDestroy()");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.log("KLineFragment","onDestroyView()");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.log("KLineFragment","onDetach()");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.log("KLineFragment", "onHiddenChanged("+hidden+")");
		
		if(!hidden) {
			// Showing the page registers the same code that getPageType returns and jumps to the
			// newest data. Hiding it pauses push instead.
			AppSettings.getInstance().setCurrentPageType(35072);
			AppSettings.getInstance().chartState.moveToNewest();
		} else {
			AppSettings.getInstance().pausePush();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Deactivates the chart and pauses push together; onResume reactivates the chart.
		klineView.setActive(false);
		AppSettings.getInstance().pausePush();
		Logger.log("KLineFragment","onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();

		klineView.setActive(true);

		try {
			// Example: after a stop with no pending flag, resume only calls moveToNewest. If
			// markRefreshPending ran, resume reloads everything instead.
			if (refreshPending) {
				AppSettings.getInstance().reloadData();
				refreshPending=false;
			} else if(wasStopped){
				AppSettings.getInstance().chartState.moveToNewest();
				wasStopped = false;
			}
			if (indexCycleLayout != null) {
				// The ResumeRunnable runs 200 ms later on the UI handler. Any exception in this
				// block is swallowed, and the log line still runs.
				getUiHandler().postDelayed(new ResumeRunnable(this), 200);
			}
		} catch (Exception e) {
		}
		Logger.log("KLineFragment", "onResume()");
	}

	@Override
	public void onStart() {
		super.onStart();

		Logger.log("KLineFragment", "onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Consumed by the next onResume.
		wasStopped = true;

		Logger.log("KLineFragment","onStop()");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.log("KLineFragment","onActivityCreated()");
	}
}
