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

	/**
	 * 认证应答带回的行情服务器
	 */
	public com.garsanex.chart.model.ServerAddress[] quoteServers = new com.garsanex.chart.model.ServerAddress[0];

	/**
	 * 认证应答带回的交易服务器（com.util.ServerInfo）
	 */
	public java.util.List serverList = new java.util.ArrayList();

	/**
	 * 登录模式，"1" 提示升级
	 */
	public String loginMode = "";

	/**
	 * 认证应答带回的请求序号
	 */
	public int sequence = 0;
}
