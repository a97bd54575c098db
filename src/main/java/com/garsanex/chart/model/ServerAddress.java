/*
 * Plain text triple for one server entry; the port is kept as a string, and all three start empty.
 */
package com.garsanex.chart.model;

/**
 * 服务器地址：名称、主机、端口
 *
 */
public final class ServerAddress {
	public String name = "";

	public String host = "";

	public String port = "";
}
