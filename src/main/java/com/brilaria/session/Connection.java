/*
 * Drives the trade server link on top of BaseConnection. Requests wait in a FIFO queue and
 * sendNext releases one at a time, setting receiving until parseResponse has passed the reply to
 * TradeManager and TradeManager calls afterReceive. linked is set in onConnected and cleared in
 * disconnect or onDisconnected, so only a drop of the link actually established triggers the one
 * heartbeat reconnect. createConfig reads host and port, so setServer must come before the first
 * send.
 */
package com.brilaria.session;

import com.alvalix.BaseConnection;
import com.alvalix.ConnectionConfig;
import com.alvalix.NetworkInfo;
import com.alvalix.SendResult;
import com.brilaria.util.TradeConfig;
import com.lorsaren.app.ActionTracker;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.LinkedList;

import base.util.log.Logger;
import common.util.Codec;
import core.util.PacketCrypto;

/**
 * 交易服务器连接<br>
 * 帧格式（收发相同，即 TcpConnection 加密发送的格式）：ASCII 报头
 * " \r\nContent-Length:n\r\nencrypt-key:k\r\n\r\n"，其后 n 字节包体；包体以 k 的 ASCII 字节循环异或
 * （PacketCrypto.encrypt，加密与解密为同一运算），解密后为 UTF-8 文本（Codec.CHARSET）：
 * 请求见 RequestBuilder，应答见 ResponseMessage。<br>
 * 请求排队发出，同一时间只有一个请求等待应答；完整的应答交给 TradeManager.onReceive，处理完后
 * afterReceive 发出下一个请求。连接未建立或已断开时，发请求前先连接 setServer 给出的地址。<br>
 * 会话期间空闲 TradeConfig.KEEP_LIVE 秒发送心跳（99）；已建立的连接中断时重连一次并发送心跳，
 * 心跳应答后 TradeManager 通知页面刷新（pendingReset）。
 *
 */
public final class Connection extends BaseConnection {
	private final TradeManager tradeManager;

	private final LinkedList<String> queue = new LinkedList<String>();

	private String host = null;

	private String port = null;

	/**
	 * 已建立的连接，断开时据此区分连接中断与连接失败
	 */
	private NetworkInfo linked = null;

	/**
	 * 有请求在等待应答
	 */
	public boolean receiving = false;

	/**
	 * 重连后等待心跳应答
	 */
	public boolean pendingReset = false;

	public Connection(TradeManager tradeManager) {
		this.tradeManager = tradeManager;
	}

	/**
	 * 交易服务器地址与端口
	 */
	public void setServer(String host, String port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * 断开原有连接，以新连接登录
	 */
	public void login(String account, String password) {
		disconnect();
		clearQueue();
		tradeManager.login(account, password);
	}

	/**
	 * 请求排队发出；没有服务器地址或发送失败时返回 false
	 */
	public boolean send(String request) {
		synchronized (queue) {
			// Without a server address nothing is queued, so requests made before setServer are
			// dropped, not kept.
			if (host == null) {
				return false;
			}
			queue.add(request);
		}
		return sendNext();
	}

	private synchronized boolean sendNext() {
		String request;
		synchronized (queue) {
			// With a reply outstanding or an empty queue nothing is sent and true is returned; the
			// request stays queued until afterReceive.
			if (receiving || queue.isEmpty()) {
				return true;
			}
			request = queue.removeFirst();
			receiving = true;
		}
		// Opens the link first when it is down, so a queued request still goes out after a drop.
		if (!isConnected()) {
			connect();
		}
		if (sendBytes(request.getBytes(Codec.CHARSET)) == SendResult.SEND_OK) {
			return true;
		}
		// The failed request was already taken off the queue and is not retried; clearing
		// receiving lets the next queued one go out.
		synchronized (queue) {
			receiving = false;
		}
		if (!tradeManager.connected && !TradeConfig.OPEN_TRADE) {
			// 登录时连接不上交易服务器：登录界面恢复输入
			ActionTracker.track(81);
		}
		return false;
	}

	/**
	 * 应答处理完毕，发出下一个请求
	 */
	public void afterReceive() {
		sendNext();
	}

	public void clearQueue() {
		synchronized (queue) {
			queue.clear();
			receiving = false;
		}
	}

	/**
	 * 以心跳检查会话，连接已断开时先重连
	 */
	public void reconnectOnce() {
		pendingReset = true;
		tradeManager.sendHeartbeat();
	}

	/**
	 * 连接交易服务器
	 */
	@Override
	public void run() {
		connect();
	}

	@Override
	public void disconnect() {
		linked = null;
		close();
	}

	@Override
	public void onConnectionReady() {
	}

	@Override
	public void onConnected(NetworkInfo networkInfo) {
		linked = networkInfo;
	}

	@Override
	public void onDisconnected(NetworkInfo networkInfo, Throwable e) {
		// Only a drop of the established link counts, and only while closed is false, so failed
		// connects and disconnect() do not start a reconnect.
		if (networkInfo == linked && !closed) {
			linked = null;
			synchronized (queue) {
				receiving = false;
			}
			Logger.info("trade", "交易连接中断：" + e.getMessage());
			// connected is cleared before reconnectOnce, so a further drop does not reconnect
			// again until TradeManager sets it back.
			if (tradeManager.connected) {
				tradeManager.connected = false;
				reconnectOnce();
			}
		}
	}

	@Override
	public void onConnectionLost() {
	}

	@Override
	public String[] getServerNames() {
		return new String[] { "交易服务器" };
	}

	@Override
	protected ConnectionConfig createConfig() {
		ConnectionConfig config = new ConnectionConfig();
		config.hosts = new String[] { host };
		config.ports = new String[] { port };
		config.encrypted = true;
		config.looping = false;
		// The read timeout equals the keep-alive interval in milliseconds, so an idle link
		// surfaces as SocketTimeoutException in parseResponse, where it turns into a heartbeat.
		config.soTimeout = TradeConfig.KEEP_LIVE * 1000;
		return config;
	}

	/**
	 * 读取一个应答交给 TradeManager；读超时（空闲）时发送心跳。报头不合格或连接断开时返回 false
	 */
	@Override
	public boolean parseResponse(DataInputStream dis) {
		try {
			int first;
			try {
				first = dis.read();
			} catch (SocketTimeoutException e) {
				if (!receiving && tradeManager.connected) {
					tradeManager.sendHeartbeat();
				}
				return true;
			}
			int length = -1;
			String key = null;
			// Reads header lines until the blank one; the first call reuses the byte already read.
			for (String line = readLine(dis, first); !line.isEmpty(); line = readLine(dis, dis.read())) {
				if (line.startsWith("Content-Length:")) {
					// 15 is the length of "Content-Length:", so "Content-Length: 42" gives 42; a
					// non-numeric value throws NumberFormatException, caught below.
					length = Integer.parseInt(line.substring(15).trim());
				} else if (line.startsWith("encrypt-key:")) {
					key = line.substring(12).trim();
				}
			}
			if (length < 0) {
				throw new IOException("应答没有 Content-Length");
			}
			byte[] body = new byte[length];
			dis.readFully(body);
			if (key != null) {
				PacketCrypto.encrypt(body, length, key.getBytes(Codec.CHARSET));
			}
			tradeManager.onReceive(body);
			return true;
		} catch (IOException | NumberFormatException e) {
			Logger.error("trade", "交易应答读取失败", e);
			return false;
		}
	}

	/**
	 * 读一行报头（不含 \r\n），first 为已读出的首字节
	 */
	private static String readLine(DataInputStream dis, int first) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		// Stops at LF and drops every CR, so CRLF and bare LF endings both work; end of stream
		// before LF is an error.
		for (int b = first; b != '\n'; b = dis.read()) {
			if (b < 0) {
				throw new IOException("连接已关闭");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString("US-ASCII");
	}
}
