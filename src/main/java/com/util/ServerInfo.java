/*
 * Mutable holder of a trade server's name, address and port, each an empty string by default.
 */
package com.util;

/**
 * 交易服务器：名称、地址、端口
 *
 */
public final class ServerInfo {
	public String name = "";

	public String address = "";

	public String port = "";

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
