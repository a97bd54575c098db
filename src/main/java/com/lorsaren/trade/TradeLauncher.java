/*
 * Daemon thread whose run logs the port field, so port must be set before start for the log to
 * show it.
 */
package com.lorsaren.trade;

import android.os.Handler;

import base.util.log.Logger;

/**
 * 交易登录时启动的线程，记下本次登录的交易端口；登录请求的收发由 com.brilaria.session.Connection 完成
 *
 */
public final class TradeLauncher extends Thread {
	final Handler handler;

	public int port;

	public TradeLauncher(Handler handler) {
		this.handler = handler;
		setDaemon(true);
	}

	@Override
	public void run() {
		Logger.info("trade", "交易登录，端口 " + port);
	}
}
