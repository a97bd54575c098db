/*
 * Waits one second in the background, then asks QuoteManager for info on the first market number
 * given; an interrupted sleep is only logged.
 */
package com.lorsaren.service;

import android.os.AsyncTask;

import com.garsanex.chart.QuoteManager;

final class RequestInfoTask extends AsyncTask<Integer, Integer, Void> {
	final QuoteNotification owner;

	RequestInfoTask(QuoteNotification notification) {
		this.owner = notification;
	}

	@Override
	protected final Void doInBackground(Integer... markets) {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		QuoteManager.getInstance(this.owner.context).requestMarketInfo(markets[0]);
		return null;
	}
}
