/*
 * Holds the trading preferences in memory, loaded from the private "trade_settings"
 * SharedPreferences store when constructed. Callers edit the public fields directly, and the
 * changes reach storage only when save() is called. Each load() builds a new instance and so
 * rereads the stored values.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 交易设置：价格变动单位、默认手数、下单前确认、下单后刷新资金、条件单同时生成预警
 */
public final class TradeSettings {
	private final SharedPreferences prefs;

	/**
	 * 1 为自定义价格变动单位（customPrice），0 为合约的最小变动价位
	 */
	public int priceMode;
	public String customPrice;
	public String defaultAmount;

	/**
	 * 1 为下单前弹出确认框
	 */
	public int showConfirmRequest;

	/**
	 * 1 为每次下单后刷新资金
	 */
	public int autoRefresh;
	public boolean warnOnCondition;

	public TradeSettings(Context context) {
		prefs = context.getSharedPreferences("trade_settings", Context.MODE_PRIVATE);
		// Defaults apply on first run or when a key is absent: the contract's tick size (mode 0),
		// custom price and amount "1", confirmation on, refresh after an order off, and no alert
		// for condition orders.
		priceMode = prefs.getInt("priceMode", 0);
		customPrice = prefs.getString("customPrice", "1");
		defaultAmount = prefs.getString("defaultAmount", "1");
		showConfirmRequest = prefs.getInt("showConfirmRequest", 1);
		autoRefresh = prefs.getInt("autoRefresh", 0);
		warnOnCondition = prefs.getBoolean("warnOnCondition", false);
	}

	public static TradeSettings load(Context context) {
		return new TradeSettings(context);
	}

	public void save() {
		// Writes all six fields back in one editor and uses commit(), which writes synchronously
		// on the calling thread.
		prefs.edit().putInt("priceMode", priceMode).putString("customPrice", customPrice)
				.putString("defaultAmount", defaultAmount).putInt("showConfirmRequest", showConfirmRequest)
				.putInt("autoRefresh", autoRefresh).putBoolean("warnOnCondition", warnOnCondition).commit();
	}
}
