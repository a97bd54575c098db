package com.garsanex.chart;

import com.garsanex.chart.model.ServerAddress;

import java.util.ArrayList;
import java.util.List;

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
	public ServerAddress[] quoteServers = new ServerAddress[0];

	/**
	 * 认证应答带回的交易服务器（com.util.ServerInfo）
	 */
	public List serverList = new ArrayList();

	/**
	 * 登录模式，"1" 提示升级
	 */
	public String loginMode = "";

	/**
	 * 认证应答带回的请求序号
	 */
	public int sequence = 0;

	/**
	 * 登录界面载入的缓存行情列表
	 */
	public com.garsanex.chart.stock.QuoteItem[] quoteItems = new com.garsanex.chart.stock.QuoteItem[0];

	/**
	 * 当前证券、周期的K线图状态
	 */
	public ChartState chartState = new ChartState();

	/**
	 * 市场类别：1 为期货类（成交量不换算为手，显示持仓量），其余为 0
	 */
	public static int getMarketKind(byte marketType) {
		return marketType == 0 || marketType == 20 ? 1 : 0;
	}

	/**
	 * 请求 date 之前的 count 根K线（direction 2 为向前），由主行情连接发出；未发出时返回 false
	 */
	public boolean requestHistory(int periodCode, int direction, int date, int count, int x) {
		return false;
	}

	/**
	 * 重新请求 pageType 页面的数据，由主行情连接发出；未发出时返回 false
	 */
	public boolean refresh(boolean force, int pageType) {
		return false;
	}

	/**
	 * 自定义周期的历史K线，unit 1 为分钟、0 为天，length 为周期长度
	 */
	public boolean requestCustomHistory(int unit, int length, int direction, int date, int count, int x) {
		return false;
	}
}
