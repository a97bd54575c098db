/*
 * Persists the last trade server's name, address and port in its own preferences file. Values are
 * read once in the constructor, changed directly through the public fields and written only by
 * commit, which reset calls after clearing all three to empty.
 */
package com.garsanex.chart;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 上次登录的交易服务器（名称、地址、端口），commit 时保存
 *
 */
public final class TradeConnectionStore {
	private final SharedPreferences prefs;

	public String conTradeName = "";

	public String address = "";

	public String port = "";

	TradeConnectionStore(Context context) {
		prefs = context.getSharedPreferences("TradeConnectionStore", Context.MODE_PRIVATE);
		conTradeName = prefs.getString("conTradeName", "");
		address = prefs.getString("address", "");
		port = prefs.getString("port", "");
	}

	public synchronized void reset() {
		conTradeName = "";
		address = "";
		port = "";
		commit();
	}

	public synchronized void commit() {
		prefs.edit().putString("conTradeName", conTradeName).putString("address", address).putString("port", port).commit();
	}
}
