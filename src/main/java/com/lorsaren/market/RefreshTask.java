package com.lorsaren.market;

import com.garsanex.chart.AppSettings;
import com.lorsaren.fragment.BaseFragment;

/**
 * 主界面：切到 fragment 显示；个股详情：重新请求当前证券的行情
 *
 */
final class RefreshTask implements Runnable {
	private final QuoteActivity activity;
	private final BaseFragment fragment;

	RefreshTask(QuoteActivity activity, BaseFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	RefreshTask(SymbolDetailActivity activity) {
		this.activity = null;
		this.fragment = null;
	}

	@Override
	public void run() {
		if (activity != null) {
			activity.fragmentSwitcher.showFragment(fragment);
		} else {
			AppSettings.getInstance().refreshQuotes();
		}
	}
}
