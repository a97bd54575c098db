/*
 * Keeps parallel host, port and name arrays and picks the address for the next reconnection.
 * BaseConnection builds one per connect() and registers itself as the listener. After each
 * connection thread ends, tryNext either retries the current entry, moves to the next one, or
 * reports failure through the listener. After a successful open, moveCurrentToFront rotates the
 * arrays so the working address comes first and clears the retry counts.
 */
package com.alvalix;

import base.util.log.Logger;

import java.util.Arrays;

/**
 * TCP连接地址轮换器
 *
 */
public final class AddressRotator {

	/**
	 * 当前IP索引
	 */
	private int currentIndex = 0;

	/**
	 * Retries allowed per address, counted in attempts; the first connection made by connect() is
	 * not counted.
	 */
	private int maxRetries = 0;

	/**
	 * 地址数
	 */
	private int addressCount = 0;

	/**
	 * 标识IP轮询状态
	 */
	private boolean looping = false;

	private ConnectionStateListener listener = null;

	/**
	 * IP地址
	 */
	private String[] hosts;

	/**
	 * 端口
	 */
	private String[] ports;

	/**
	 * 服务器命名
	 */
	private String[] names;

	/**
	 * 已经发起连接次数
	 */
	private int[] attempts;

	/**
	 * 构造地址轮换器
	 */
	public AddressRotator(String[] names, String[] hosts, String[] ports, int currentIndex, boolean looping, int maxAttempts) {
		this.hosts = hosts;

		this.ports = ports;

		this.currentIndex = currentIndex;

		this.maxRetries = maxAttempts;

		this.looping = looping;

		// Extra entries in the longer of hosts or ports are ignored; only the first addressCount
		// pairs are used.
		this.addressCount = Math.min(hosts.length, ports.length);

		if (this.currentIndex >= addressCount) {
			this.currentIndex = 0;
		}

		if (names == null) {
			names = new String[addressCount];
			Arrays.fill(names, "ZSCF-Network");
		} else if (names.length < addressCount) {
			String[] newNames = new String[addressCount];
			Arrays.fill(newNames, "ZSCF-Network");
			System.arraycopy(names, 0, newNames, 0, names.length);
			names = newNames;
		}

		this.names = names;

		attempts = new int[addressCount];
		Arrays.fill(attempts, 0);
	}

	public final void setListener(ConnectionStateListener l) {
		this.listener = l;
	}

	/**
	 * 尝试下一个IP连接
	 */
	public final boolean tryNext() {
		final ConnectionStateListener l = this.listener;
		if (l == null || !l.isReady()) {
			return false;
		}

		if (!looping) {
			l.onIdle();
			return false;
		}

		NetworkInfo networkInfo = null;
		if (looping) {
			boolean canRetry = false;
			if (looping) {
				if (currentIndex < addressCount) {
					// Example with two addresses and maxRetries 2: the first two calls retry index
					// 0, the next two retry index 1, and the fifth call moves currentIndex to 2
					// and reports failure; every later call fails at once.
					if (attempts[currentIndex] < maxRetries) {
						canRetry = true;
					} else {
						currentIndex++;
						if (currentIndex < addressCount) {
							canRetry = true;
						}
					}
				}
			} else {
				canRetry = true;
			}
			if (canRetry) {
				attempts[currentIndex]++;
				networkInfo = currentInfo();
			} else {
				Logger.info("NetworkReconnection", "所有的IP均已经轮循一遍了，每个IP允许重复连接次数：" + maxRetries + "，共有" + addressCount + "个ip。");
			}
		} else {
			networkInfo = currentInfo();
		}

		if (networkInfo != null) {
			l.onRetry(networkInfo);
		} else {
			l.onConnectionFailed();
		}

		return true;
	}

	public final NetworkInfo currentInfo() {
		NetworkInfo networkInfo = new NetworkInfo();
		networkInfo.host = hosts[currentIndex];
		networkInfo.port = ports[currentIndex];
		networkInfo.name = names[currentIndex];
		return networkInfo;
	}

	/**
	 * 重新排列IP地址，当在尝试过连接后，当成功连接后调用
	 */
	public final void moveCurrentToFront() {
		int size = this.addressCount;
		int currentIndex = this.currentIndex;
		// Rotation keeps the cyclic order: with [A, B, C] and currentIndex 1 the result is [B, C,
		// A]. New arrays are built, so arrays already handed out by getHosts keep their old order.
		String[] newHosts = new String[size];
		String[] newPorts = new String[size];
		String[] newNames = new String[size];
		for (int i = 0; i < size; i++) {
			newHosts[i] = hosts[currentIndex];
			newPorts[i] = ports[currentIndex];
			newNames[i] = names[currentIndex];

			currentIndex++;
			if (currentIndex >= size) {
				currentIndex = 0;
			}
		}
		hosts = newHosts;
		ports = newPorts;
		names = newNames;

		this.currentIndex = 0;

		Arrays.fill(attempts, 0);
	}

	public final String[] getHosts() {
		return hosts;
	}

	public final String[] getPorts() {
		return ports;

	}
}
