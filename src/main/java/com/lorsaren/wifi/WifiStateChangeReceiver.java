/*
 * Reacts to Wi-Fi state broadcasts. When Wi-Fi becomes enabled, it uses the saved address, or else
 * reads the address from the wlan0 interface and saves it, then publishes the result. Every other
 * state is ignored.
 */
package com.lorsaren.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import base.util.log.Logger;
import com.brilaria.util.TradeConfig;

public class WifiStateChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// A missing extra reads as 0, which is WIFI_STATE_DISABLING, so it falls into the
			// ignored cases.
			int wifiState = intent.getIntExtra(
					WifiManager.EXTRA_WIFI_STATE,
					0);
			Logger.verbose("WIFI状态", "wifiState" + wifiState);
			switch(wifiState) {
			case WifiManager.WIFI_STATE_ENABLED:
				// Wifi可用
				new WifiInfoCollector();
				WifiPreference wifiPref = new WifiPreference(context);
				String macAddress = wifiPref.getAddress();
				// A saved address is reused as it is. The interface is read only when nothing is
				// stored, so once one address is saved it stays in use.
				if (!TextUtils.isEmpty(macAddress)) {

				}else{

					macAddress =  WifiMacAddressUtil.getWifiMacAddress();
					// An empty result becomes null and nothing is saved, so the next enabled
					// broadcast tries the interface again.
					if (TextUtils.isEmpty(macAddress)) {
						macAddress = null;
					}else{
						// restore runs only if the stored state is 0. The state is then saved as
						// -1, so this path cannot trigger it again.
						if (wifiPref.getWifiState() == 0) {
							new DataInitializer().restore(context);
						}
						wifiPref.setAddress(macAddress);
						wifiPref.setType("wifi");
						wifiPref.setWifiState(-1);
						wifiPref.save();
					}
				}
				// The address, possibly null, is also put into TradeConfig.wifiAddress.
				TradeConfig.wifiAddress = macAddress;
				Logger.log("[Wifi State Receiver] wifi address=" + macAddress);
				Log.d("WIFI MAC", "wifi: " + macAddress);
				break;
			case WifiManager.WIFI_STATE_DISABLING:
			case WifiManager.WIFI_STATE_DISABLED:
				// Wifi不可用
			case WifiManager.WIFI_STATE_UNKNOWN:
			default:
				break;
			}
		}

	}

}
