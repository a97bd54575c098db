/*
 * Lazily created singleton; isGuest() reports the global ChartTypes.guestMode flag rather than
 * state of its own.
 */
package base.data.user;

import lib.util.ChartTypes;

/**
 * 当前用户
 *
 */
public final class UserManager {
	private static UserManager instance;

	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/**
	 * 以游客身份登录
	 */
	public boolean isGuest() {
		return ChartTypes.guestMode;
	}
}
