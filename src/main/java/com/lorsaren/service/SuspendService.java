/*
 * Background service that installs SuspendHandler as the default exception handler and registers
 * QuoteNotiReceiver for quote-arrival and hot-list broadcasts. Each start command shows the quote
 * notification, unless it is already refreshing or the user closed it by hand. When show reports
 * no stock list yet, the service asks QuoteManager for the hot list, and the hot-list broadcast
 * later makes the receiver reload. onDestroy unregisters the receiver and stops the refresh.
 */
package com.lorsaren.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.garsanex.chart.QuoteManager;
import com.lorsaren.R;

import base.util.log.Logger;

/**
 * 后台服务：显示行情通知栏并保持其刷新；程序未捕获的异常交给 SuspendHandler 重启
 */
public class SuspendService extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null while the service isn't running.
	 */
	public static SuspendService instance;
	public static NotificationManager notifier;
	private QuoteNotiReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		notifier = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		SuspendHandler handler = new SuspendHandler(getApplicationContext());
		Thread.setDefaultUncaughtExceptionHandler(handler);
		// 行情到达、热门列表更新时重画通知栏
		receiver = new QuoteNotiReceiver();
		IntentFilter filter = new IntentFilter(getPackageName() + ".action.RESPONSE_QUOTE_NOTIFICATION");
		filter.addAction("com.zscf.action.refresh_once");
		// From Android 13 on, the receiver is registered as not exported, so broadcasts from other
		// apps don't reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		Logger.log("SuspendService.onCreate()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		start();
		// START_STICKY lets the system recreate the service after killing it; start ignores the
		// intent, so a null intent does no harm.
		return START_STICKY;
	}

	/**
	 * 显示通知栏并开始定时刷新；还没有股票列表时先请求热门列表，到达后再显示
	 */
	public void start() {
		QuoteNotification notification = QuoteNotification.getInstance(getApplicationContext());
		// Returning here when a refresh is already running avoids a second show.
		if (notification.isRefreshing()) {
			return;
		}
		if (getSharedPreferences("sharepreference", MODE_PRIVATE).getBoolean("manualCloseNoti", false)) {
			return;
		}
		if (!notification.show(getText(R.string.local_service_started))) {
			QuoteManager.getInstance(getApplicationContext()).requestHotList();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		QuoteNotification.getInstance(getApplicationContext()).stopRefresh();
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
