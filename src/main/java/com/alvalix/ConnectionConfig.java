package com.alvalix;

/**
 * 连接配置<br>
 * 由 BaseConnection.createConfig() 创建，connect() 时读取
 *
 */
public final class ConnectionConfig {
	/**
	 * IP地址
	 */
	public String[] hosts;

	/**
	 * 端口
	 */
	public String[] ports;

	/**
	 * 首先连接的地址索引
	 */
	public int currentIndex = 0;

	/**
	 * 发送时加密并加上 Content-Length 报头
	 */
	public boolean encrypted = false;

	/**
	 * 收到一次响应后关闭连接
	 */
	public boolean closeAfterResponse = false;

	public boolean needFilter = false;

	/**
	 * 连接断开后轮换地址重连
	 */
	public boolean looping = false;

	/**
	 * 每个地址允许重复连接的次数
	 */
	public int maxRetries = 0;

	/**
	 * 读超时（毫秒），0 为不超时
	 */
	public int soTimeout = 0;

	public boolean keepAlive = false;

	public boolean heartbeat = false;

	public int type = 0;

	public boolean compress = false;

	public int delay = 0;
}
