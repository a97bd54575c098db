/*
 * Stores the chosen period in the static AppConfig.periodType, then asks AppSettings to reload.
 * The period is set before the reload is requested.
 */
package com.lorsaren.fragment.impl;

import com.core.quote.AppConfig;
import com.garsanex.chart.AppSettings;

/**
 * 选中一个K线周期：记下周期，重新载入当前证券的K线
 *
 */
final class IndexCycleCallback implements IndexCycleLayout.CycleCallback {
	private final KLineFragment fragment;

	IndexCycleCallback(KLineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCycleChanged(int periodType) {
		AppConfig.periodType = periodType;
		AppSettings.getInstance().reloadData();
	}
}
