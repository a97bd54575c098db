/*
 * Holds one static flag, false at start, which code outside this class writes.
 */
package com.lorsaren.common.status;

/**
 * 登录界面是否存在
 *
 */
public final class TopActivity {
	public static boolean active = false;

	private TopActivity() {
	}
}
