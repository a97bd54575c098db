/*
 * Singleton that records TradeConfig.serviceState when created. refresh compares it with the
 * current value and, on a change, stores the new value and clears the TradeManager session when
 * trading is open.
 */
package com.lorsaren.trade;

import android.content.Context;

import com.brilaria.session.TradeManager;
import com.brilaria.util.TradeConfig;

/**
 * 交易服务：换了交易服务（TradeConfig.serviceState）后结束原有的交易会话
 *
 */
public final class TradeHelper {
	private static TradeHelper instance;

	private int serviceState;

	private TradeHelper() {
		serviceState = TradeConfig.serviceState;
	}

	public static synchronized TradeHelper getInstance(Context context) {
		if (instance == null) {
			instance = new TradeHelper();
		}
		return instance;
	}

	public void refresh() {
		if (serviceState != TradeConfig.serviceState) {
			serviceState = TradeConfig.serviceState;
			if (TradeConfig.OPEN_TRADE) {
				TradeManager.getInstance().clearSession();
			}
		}
	}
}
