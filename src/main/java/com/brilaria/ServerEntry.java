/*
 * Immutable record of one authentication server: type, IP, port and name, kept as the strings
 * parsed, so the port is not checked as a number here.
 */
package com.brilaria;

/**
 * res/raw/ipport 中的一个认证服务器<br>
 * 类别 "1"、"2"、"3" 各取一个作为候选，"4" 为智能DNS备用
 *
 */
public final class ServerEntry {
	private final String type;
	private final String ip;
	private final String port;
	private final String name;

	public ServerEntry(String type, String ip, String port, String name) {
		this.type = type;
		this.ip = ip;
		this.port = port;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public String getName() {
		return name;
	}
}
