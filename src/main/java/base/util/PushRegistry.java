/*
 * Stores a non-empty push token under key "token", overwriting any earlier one; null or empty
 * tokens return -1 before anything is written.
 */
package base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送 Token 登记：记下本机登记过的 Token
 *
 */
public final class PushRegistry {
	private PushRegistry() {
	}

	/**
	 * 登记 Token：返回 0 为已登记，-1 为还没有 Token（稍后重试）
	 */
	public static int register(Context context, String token) {
		if (token == null || token.length() == 0) {
			return -1;
		}
		SharedPreferences prefs = context.getSharedPreferences("PushRegistry", Context.MODE_PRIVATE);
		prefs.edit().putString("token", token).commit();
		return 0;
	}
}
