/*
 * Routes notification broadcasts to the shared QuoteNotification. The switch and close actions
 * always run. Quote-arrival and hot-list updates are dropped once the user has closed the
 * notification by hand.
 */
package com.lorsaren.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorsaren.R;

/**
 * 通知栏的广播：切换显示字段、关闭通知栏；服务另外用它接收行情到达与热门列表更新
 */
public class QuoteNotiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		QuoteNotification notification = QuoteNotification.getInstance(context.getApplicationContext());
		// SuspendService.start also reads the manualCloseNoti flag in these preferences before
		// showing the notification.
		SharedPreferences sp = context.getSharedPreferences("sharepreference", Context.MODE_PRIVATE);
		if ("com.zscf.action.switch_field".equals(action)) {
			notification.toggleDisplayMode();
		} else if ("com.zscf.action.close_notification".equals(action)) {
			// 用户手动关闭后，登录前不再显示
			sp.edit().putBoolean("manualCloseNoti", true).commit();
			notification.cancel();
		} else if (sp.getBoolean("manualCloseNoti", false)) {
			return;
		} else if ((context.getPackageName() + ".action.RESPONSE_QUOTE_NOTIFICATION").equals(action)) {
			// 行情已到达，只重画不再请求
			notification.updateText(context.getText(R.string.local_service_started));
		} else if ("com.zscf.action.refresh_once".equals(action)) {
			// 热门列表已更新
			notification.reload();
		}
	}
}
