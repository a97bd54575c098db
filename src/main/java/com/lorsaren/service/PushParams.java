/*
 * Wraps a private copy of a launch Bundle and reads or writes its source, level, request type,
 * market and code keys. toBundle hands out another copy, so callers never hold the internal
 * Bundle.
 */
package com.lorsaren.service;

import android.os.Bundle;

/**
 * 启动参数：登录界面把启动时收到的参数转给行情主界面，通知栏用它组装点击后的参数<br>
 * source 为 "service" 表示由服务启动；level 为 "1" 表示预警中心；
 * requestType 为请求类型（1、2、8020、8021、8022）；market、code 为股票
 *
 */
public final class PushParams {
	private final Bundle extras;

	public PushParams() {
		this(null);
	}

	public PushParams(Bundle extras) {
		// A null argument gives an empty Bundle; otherwise the entries are copied, so later
		// changes to the caller's Bundle don't show here.
		this.extras = extras == null ? new Bundle() : new Bundle(extras);
	}

	public String getSource() {
		return extras.getString("source");
	}

	public String getLevel() {
		return extras.getString("level");
	}

	public String getMarket() {
		return extras.getString("market");
	}

	public String getCode() {
		return extras.getString("code");
	}

	public int getType() {
		// A missing key reads as 0.
		return extras.getInt("requestType", 0);
	}

	public void setRequestType(int type) {
		extras.putInt("requestType", type);
	}

	public void setMarket(String market) {
		extras.putString("market", market);
	}

	public void setCode(String code) {
		extras.putString("code", code);
	}

	/**
	 * 通知栏 PendingIntent 的请求码，请求类型、市场、代码相同时相同
	 */
	public int getId() {
		// A null market or code joins as "null". Example: type 8020, market "1" and code "A1" hash
		// the text "8020/1/A1".
		return (getType() + "/" + getMarket() + "/" + getCode()).hashCode();
	}

	public Bundle toBundle() {
		return new Bundle(extras);
	}
}
