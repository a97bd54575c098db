package com.garsanex.chart.model;

/**
 * 行情服务器登录应答带回的客户端信息
 *
 */
public final class ClientInfo {
	/**
	 * 统计渠道，空串时用资源中的渠道
	 */
	public String channel = "";
}
