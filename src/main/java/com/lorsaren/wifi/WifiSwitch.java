/*
 * Turns wifi on or off through WifiManager, obtained from the application context. When no
 * WifiManager is available, isEnabled returns false and setEnabled does nothing.
 */
package com.lorsaren.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * wifi开关：查询wifi是否已开启，打开或关闭wifi
 *
 */
public final class WifiSwitch {

	private static WifiManager getManager(Context context) {
		// The application context is used so that the service lookup does not hold a reference to
		// an Activity.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean isEnabled(Context context) {
		WifiManager manager = getManager(context);
		return manager != null && manager.isWifiEnabled();
	}

	public static void enable(Context context) {
		setEnabled(context, true);
	}

	static void setEnabled(Context context, boolean enabled) {
		WifiManager manager = getManager(context);
		if (manager != null) {
			manager.setWifiEnabled(enabled);
		}
	}
}
