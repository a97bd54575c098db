/*
 * Default uncaught-exception handler. uncaughtException keeps the throwable and starts a
 * RestartThread; cleanup later logs that throwable and cancels the quote notification.
 */
package com.lorsaren.service;

import android.content.Context;

import base.util.log.Logger;

/**
 * 未捕获的异常：记录后由 RestartThread 关闭通知栏并结束进程
 */
final class SuspendHandler implements Thread.UncaughtExceptionHandler {
	final Context context;
	private Throwable error;

	SuspendHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// Stored before the thread starts, so cleanup can log it.
		this.error = e;
		new RestartThread(this).start();
	}

	/**
	 * 记录异常，停止并关闭行情通知栏
	 */
	static void cleanup(SuspendHandler handler) {
		Logger.error("SuspendHandler", "程序出错", handler.error);
		QuoteNotification.getInstance(handler.context).cancel();
	}
}
