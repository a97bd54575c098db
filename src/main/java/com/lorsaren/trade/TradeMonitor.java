/*
 * Singleton that, once started, runs MonitorTask on a daemon Timer. Each check resets lostReported
 * while trading is off or connected; otherwise it tracks 34848 once and does not track it again
 * until the connection is seen again.
 */
package com.lorsaren.trade;

import android.content.Context;

import com.brilaria.session.TradeManager;
import com.brilaria.util.TradeConfig;
import com.lorsaren.app.ActionTracker;

import java.util.Timer;

/**
 * 交易连接监视：交易登录成功后启动，每 TradeConfig.KEEP_LIVE 秒检查一次；
 * 交易中连接断开（连接自身的重连也未恢复）时发出 34848，交易界面据此提示重新连接，恢复后才再次提示。
 * 空闲时的心跳由交易连接发送。
 */
public final class TradeMonitor {
	private static TradeMonitor instance;

	private Timer timer = null;

	/** 已提示连接断开 */
	boolean lostReported = false;

	private TradeMonitor() {
	}

	public static synchronized TradeMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new TradeMonitor();
		}
		return instance;
	}

	public synchronized void start() {
		// A second start is ignored, so only one timer runs.
		if (timer != null) {
			return;
		}
		// The first check comes after one full period; for example, KEEP_LIVE 30 gives a check
		// every 30000 ms.
		long period = TradeConfig.KEEP_LIVE * 1000L;
		timer = new Timer("TradeMonitor", true);
		timer.schedule(new MonitorTask(this), period, period);
	}

	final void check() {
		TradeManager trade = TradeManager.getInstance();
		if (!TradeConfig.OPEN_TRADE || trade.connected) {
			lostReported = false;
		} else if (!lostReported) {
			lostReported = true;
			ActionTracker.track(34848);
		}
	}
}
