/*
 * Stateless; isBlocked returns false in every case.
 */
package com.util;

/**
 * 交易入口（交易按钮、快捷交易、买入、卖出）是否被禁止；目前没有禁止的情形
 *
 */
public final class SessionGuard {
	private SessionGuard() {
	}

	public static boolean isBlocked() {
		return false;
	}
}
