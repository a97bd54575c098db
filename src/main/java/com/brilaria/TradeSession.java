/*
 * getInstance returns the static instance; close() clears it, so later calls get null.
 */
package com.brilaria;

/**
 * 登录界面关闭时结束的交易会话；没有建立时 getInstance() 为 null
 *
 */
public final class TradeSession {
	private static TradeSession instance;

	public static TradeSession getInstance() {
		return instance;
	}

	public void close() {
		instance = null;
	}
}
