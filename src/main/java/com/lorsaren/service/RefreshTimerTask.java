/*
 * Timer task whose run asks the owning QuoteNotification to refresh if needed; it runs on the
 * Timer's thread.
 */
package com.lorsaren.service;

import java.util.TimerTask;

/**
 * 通知栏定时刷新：每次到时重新订阅当前页的行情
 */
final class RefreshTimerTask extends TimerTask {
	final QuoteNotification owner;

	RefreshTimerTask(QuoteNotification notification) {
		this.owner = notification;
	}

	@Override
	public final void run() {
		this.owner.refreshIfNeeded();
	}
}
