/*
 * `AsyncTask` that reads the saved quote tabs through `TabsDao` on a background thread. It
 * discards the result and hands nothing back to the UI thread.
 */
package com.lorsaren.market;

import android.os.AsyncTask;

import base.data.store.TabsDao;

/**
 * 主界面第一次打开时在后台载入行情页的标签
 *
 */
final class LoadAsyncTask extends AsyncTask<Void, Void, Void> {
	private final QuoteActivity activity;

	LoadAsyncTask(QuoteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		new TabsDao(activity).loadTabs();
		return null;
	}
}
