package com.garsanex.chart.protocol;

/**
 * 行情推送协议的版本与代码长度<br>
 * 版本 &lt;= 2 的应答使用 PacketInfo/StockQuote、MarketQuote 记录，版本 3 起使用 PacketBody 记录。
 * 服务器回复“请求长度错误”时改用服务器的版本。
 *
 */
public final class ProtocolConfig {
	public static int version = 3;

	/**
	 * 代码字段的字节数
	 */
	public static int codeLength = 6;

	private ProtocolConfig() {
	}

	public static void setVersion(byte v) {
		version = v;
	}
}
