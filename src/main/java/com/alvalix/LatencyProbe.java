/*
 * Thread that times a plain TCP connect to one host and port and then closes the socket. A caller
 * starts it, and once isTerminated reports true, getLatency and isReachable hold final values.
 */
package com.alvalix;

import base.util.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public final class LatencyProbe extends Thread {

	private final String host;

	private final String port;

	/**
	 * Starts at the failure value 15000, so a read before run finishes looks like an unreachable
	 * host.
	 */
	private long latencyMillis = 15000L;

	private boolean reachable = false;

	public LatencyProbe(String host, String port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * 获取服务器连接延迟时间
	 *
	 * @return 服务器连接延迟时间
	 */
	public final long getLatency() {
		return latencyMillis;
	}

	/**
	 * 当前IP地址是否可达
	 */
	public final boolean isReachable() {
		return reachable;
	}

	/**
	 * 标志当前线程是否已经结束
	 */
	public final boolean isTerminated() {
		return getState() == Thread.State.TERMINATED;
	}

	@Override
	public final void run() {
		Socket socket = new Socket();
		try {
			long start = System.currentTimeMillis();
			SocketAddress remoteAddr = new InetSocketAddress(host, Integer.parseInt(port));
			// The connect times out after 10 seconds; a non-numeric port or any connect error
			// lands in the catch.
			socket.connect(remoteAddr, 10000);
			latencyMillis = System.currentTimeMillis() - start;
			reachable = true;
			socket.close();
		} catch (Exception e) {
			reachable = false;
			latencyMillis = 15000L;
			Logger.error("打开优选认证失败，当前信息" + toString(), e);
		} finally {
			// Clamps a negative difference, such as one caused by a wall-clock change during the
			// connect, to 0.
			latencyMillis = (latencyMillis > 0L) ? latencyMillis : 0L;
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(getName()).append(", ");
		sb.append(host).append(", ").append(port).append(", ");
		sb.append(latencyMillis).append(", ").append(reachable);
		sb.append("]");
		return sb.toString();
	}
}
