/*
 * Shows the price table page by inflating layout_price. Most lifecycle callbacks only log. When
 * the fragment is shown, it registers page type 36608 with AppSettings, the same value getPageType
 * returns.
 */
package com.lorsaren.fragment.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsanex.chart.AppSettings;
import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;

/**
 * 分价表布局
 */
public class PriceFragment extends BaseFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.d("PriceFragment","onActivityCreated()");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Log.d("PriceFragment","onAttach()");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d("PriceFragment","onConfigurationChanged()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("PriceFragment","onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout attributes are not applied against
		// the container.
		return inflater.inflate(R.layout.layout_price, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d("PriceFragment","onDestroy()");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Log.d("PriceFragment","onDestroyView()");
	}

	@Override
	public void onDetach() {
		super.onDetach();

		Log.d("PriceFragment","onDetach()");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		Log.d("PriceFragment","onHiddenChanged()");
		
		// Only showing the page updates AppSettings; hiding it changes nothing there.
		if(!hidden) {
			AppSettings.getInstance().setCurrentPageType(36608);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.d("PriceFragment","onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("PriceFragment","onResume()");
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d("PriceFragment","onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();

		Log.d("PriceFragment","onStop()");
	}

	@Override
	public final void onRefreshed() {
		// A refresh only logs here; the table content is not touched.
		Log.d("PriceFragment","成交明细刷新");
	}

	/**
	 * Keep this equal to the value passed to setCurrentPageType in onHiddenChanged.
	 */
	@Override
	public final int getPageType() {
		return 36608;
	}
}
