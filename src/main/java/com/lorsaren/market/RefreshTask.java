/*
 * `Runnable` whose behaviour depends on the constructor used. Built with the quote screen, it
 * shows the given fragment through the switcher and records tracking code 1664. Built with a
 * detail screen, it keeps nothing and asks `AppSettings` to refresh quotes.
 */
package com.lorsaren.market;

import com.garsanex.chart.AppSettings;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.fragment.BaseFragment;

/**
 * 主界面：切到 fragment 显示，并发 1664 让它订阅推送；个股详情：重新请求当前证券的行情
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
		// A null activity marks the detail-screen form, since that constructor leaves both fields
		// null.
		if (activity != null) {
			activity.fragmentSwitcher.showFragment(fragment);
			// 回到前台的页面订阅它显示的证券（1664 同步推送）：它的请求可能被挡住，或应答给了前一个页面
			ActionTracker.track(1664);
		} else {
			AppSettings.getInstance().refreshQuotes();
		}
	}
}
