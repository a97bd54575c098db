/*
 * Holds the last known network type, address and Wi-Fi state. readFrom and writeTo map these
 * fields to the keys isWifiOn, type and address, and the constructor calls the inherited load() at
 * once. The setters normalize their input so the fields stay within fixed sets of values.
 */
package com.lorsaren.wifi;

import app.core.prefs.BasePreference;

import android.content.Context;
import android.content.SharedPreferences;

public class WifiPreference extends BasePreference {
	

	/** 类型 设备类型 wifi：wifi 或者 mobile：移动网络 或者 bluetooth: 蓝牙网络*/
	private String type = "wifi";
	/** 地址 如wifi的mac地址*/
	private String address = null;
	/** wifi是否已开启 -1/0/1*/
	private int wifiState = -1;

	public WifiPreference(Context context) {
		super(context, WifiPreference.class);
		load();
	}

	@Override
	protected final void readFrom(SharedPreferences preferences) {
		this.wifiState = preferences.getInt("isWifiOn", -1);
		this.type = preferences.getString("type", "wifi");
		this.address = preferences.getString("address", null);
	}

	@Override
	protected final void writeTo(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("isWifiOn", this.wifiState);
		editor.putString("type", this.type);
		editor.putString("address", this.address);
		// commit() writes synchronously before returning, and its boolean result is ignored.
		editor.commit();
	}

	public final void setType(String type) {
		// Only wifi, mobile, device and bluetooth are kept, stored in lower case. Anything else,
		// including null, becomes wifi: "Mobile" becomes "mobile" and "lan" becomes "wifi".
		if ("wifi".equalsIgnoreCase(type)
				|| "mobile".equalsIgnoreCase(type)
				|| "device".equalsIgnoreCase(type)
				|| "bluetooth".equalsIgnoreCase(type)) {
			this.type = type.toLowerCase();
		} else {
			this.type = "wifi";
		}
	}

	public final String getAddress() {
		return this.address;
	}

	public final void setAddress(String address) {
		// A blank address is stored as null, so a value set through here is never an empty or
		// whitespace string.
		if ((address == null) || ("".equals(address.trim()))) {
			this.address = null;
		} else {
			this.address = address;
		}
	}

	public final int getWifiState() {
		return this.wifiState;
	}

	public final void setWifiState(int state)
    {
        // Only 1 and 0 are kept. Every other value, such as 5, is stored as -1, the same value
        // used as the default when reading.
        byte kept = -1;
        switch (state)
        {
            case 1:
                kept = 1;
                break;

            case 0:
                kept = 0;
                break;
        }
        this.wifiState = kept;
    }

}
