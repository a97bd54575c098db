package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the XG push SDK's XGPushConfig (the SDK cannot be had here; not part of the app).
 * Only the member the app calls: the device token, made once per installation and kept in the
 * app's preferences, as the SDK keeps the token its server gave the device.
 */
public class XGPushConfig {
	public static String getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("XGPushConfig", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
