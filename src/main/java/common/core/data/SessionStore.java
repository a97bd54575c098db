/*
 * Releases the in-memory login cache, first initializing TradeConfig's shared helper with the
 * application context when it is still null.
 */
package common.core.data;

import android.content.Context;

import com.brilaria.util.TradeConfig;

/**
 * 登录会话
 *
 */
public final class SessionStore {
	private SessionStore() {
	}

	/**
	 * 清除内存中的登录账号与密码
	 */
	public static void clear(Context context) {
		if (TradeConfig.getSharedHelper() == null) {
			TradeConfig.initHelper(context.getApplicationContext());
		}
		TradeConfig.getSharedHelper().loginCache.release();
	}
}
