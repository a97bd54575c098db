package com.garsanex.chart;

/**
 * 行情会话，每个进程一份
 *
 */
public final class AppSettings {
	private static AppSettings instance;

	private AppSettings() {
	}

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}
}
