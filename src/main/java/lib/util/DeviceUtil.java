/*
 * Reads the device's ANDROID_ID from secure settings to use as a user id, returning "" instead of
 * null.
 */
package lib.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 *
 */
public final class DeviceUtil {
	private DeviceUtil() {
	}

	/**
	 * 统计用的用户标识：设备的 ANDROID_ID，取不到时为 ""
	 */
	public static String getUserId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
