/*
 * Sends Wi-Fi state broadcasts to the app and checks how the receiver updates the stored
 * preference, TradeConfig.wifiAddress and the Wi-Fi switch.
 */
package com.lorsaren.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brilaria.util.TradeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiStateChangeReceiverTest {

	/**
	 * The main looper is idled after sending so that the receiver has run before the caller
	 * asserts.
	 */
	private static void sendWifiState(Application app, int state) {
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storedAddressIsReused() {
		Application app = RuntimeEnvironment.getApplication();
		WifiPreference pref = new WifiPreference(app);
		pref.setAddress("0A:1B:2C:3D:4E:5F");
		pref.save();
		// A marker value, so the test can tell whether the receiver overwrote the address.
		TradeConfig.wifiAddress = "x";

		sendWifiState(app, WifiManager.WIFI_STATE_DISABLED);
		// A disabled state leaves the address as it was.
		assertEquals("x", TradeConfig.wifiAddress);
		sendWifiState(app, WifiManager.WIFI_STATE_ENABLED);
		// An enabled state replaces it with the stored address.
		assertEquals("0A:1B:2C:3D:4E:5F", TradeConfig.wifiAddress);
	}

	/** Wi-Fi was switched on only to read the address (state 0): once read it is stored and Wi-Fi goes off again; an unreadable address stores nothing. */
	@Test
	public void addressReadWhenWifiComesOn() {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiPreference pref = new WifiPreference(app);
		pref.setWifiState(0);
		pref.save();

		sendWifiState(app, WifiManager.WIFI_STATE_ENABLED);

		String mac = WifiMacAddressUtil.getWifiMacAddress();
		// Whether the address can be read depends on the run, so each assertion below covers both
		// outcomes.
		boolean readable = mac.length() > 0;
		WifiPreference stored = new WifiPreference(app);
		assertEquals(readable ? mac : null, stored.getAddress());
		assertEquals(readable ? -1 : 0, stored.getWifiState());
		assertEquals(readable ? mac : null, TradeConfig.wifiAddress);
		assertEquals(!readable, wifi.isWifiEnabled());
	}
}
