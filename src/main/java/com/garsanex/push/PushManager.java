/*
 * Process-wide flag recording whether push handling has begun. The context argument is accepted
 * but not kept.
 */
package com.garsanex.push;

import android.content.Context;

/**
 * 推送管理：记下推送是否已开始（推送消息经行情连接到达，无需另开连接）
 *
 */
public final class PushManager {
	private static PushManager instance;

	private boolean started = false;

	private PushManager(Context context) {
	}

	/**
	 * Only the first call creates the instance; later calls ignore their context and return the
	 * existing one.
	 */
	public static synchronized PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager(context);
		}
		return instance;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}
}
