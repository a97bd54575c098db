package com.tencent.stat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MTA statistics SDK's service class (not the real SDK, which can't be had here;
 * the class keeps the name the app calls). Starting the statistics checks the app key and records
 * the start locally (nothing is reported anywhere). Only the members the app calls.
 */
public final class i {
	static volatile String appKey;
	static volatile String sdkVersion;

	private i() {
	}

	/** Starts the statistics of the app; false for an empty key. */
	public static boolean a(Context context, String appKey, String sdkVersion) {
		if (context == null || appKey == null || appKey.trim().length() == 0) {
			return false;
		}
		i.appKey = appKey;
		i.sdkVersion = sdkVersion;
		Log.i("MTA", "started: key=" + appKey + ", version=" + sdkVersion + ", channel=" + c.channel + ", user=" + c.userId);
		return true;
	}
}
