/*
 * Base for a client connection that ties an AddressRotator to a TcpConnection and turns the
 * connection's callbacks into reconnection. connect() asks the subclass for a ConnectionConfig,
 * starts the TcpConnection on the shared pool, and blocks until its first open attempt ends. When
 * that thread ends, onCheckReconnection asks the rotator. The rotator calls back onRetry to run
 * the same TcpConnection against another address, or onConnectionFailed once every address is used
 * up. close() sets closed, so isReady turns false and no further retry starts; subclasses supply
 * the server names, the config and the response parsing.
 */
package com.alvalix;

import base.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 数据通信基类，实现了断线自动重连、线程等待唤醒、线程启动、连接关闭、发送封包、发送string消息等功能
 *
 */
public abstract class BaseConnection implements ConnectionStateListener,
		ProcessControl, Runnable {
	private static int threadCount = 1;

	protected TcpConnection connection;

	/**
	 * The byte arrays given to the first sendBytes call and to the most recent one.
	 */
	protected byte[] firstData, lastData;

	/**
	 * Length of the latest write reported by onSendStatistics; it is replaced each time, not
	 * summed.
	 */
	protected int bytesSent = 0;

	protected int bytesReceived = 0;

	/**
	 * Number of writes reported since the most recent sendPacket or sendBytes call reset it to 0.
	 */
	protected int sendCount = 0;

	protected int receiveCount = 0;

	protected int failCount = 0;

	protected boolean closed = false;

	private boolean firstSend = true;

	private AddressRotator addressRotator = null;

	protected BaseConnection() {

	}

	private void startThread(Runnable runnable, NetworkInfo networkInfo) {
		if (runnable == null || networkInfo == null) {
			return;
		}

		TcpConnection.THREAD_POOL.execute(runnable);
		closed = false;
		threadCount++;
	}

	private void closeConnection() {
		if (connection != null) {
			connection.close();
		}
	}

	/**
	 * 发送数据包<br>
	 * 此方法为同步发送，等待发送结果后返回
	 */
	public final SendResult sendPacket(Packet packet) {
		SendResult result;
		sendCount = 0;
		receiveCount = 0;

		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			packet.writeTo(dos);
			// Any exception while serializing or sending, including one from a null packet, is
			// logged and reported as SEND_ERROR rather than thrown.
			result = sendBytes(baos.toByteArray());
		} catch (Exception e) {
			Logger.error("ConnectionControl", String.valueOf(e.getMessage()));
			result = SendResult.SEND_ERROR;
		} finally {
			if (null != dos)
				try {
					dos.close();
				} catch (IOException e) {
				}
			if (null != baos)
				try {
					baos.close();
				} catch (IOException e) {
				}
		}

		return result;
	}

	/**
	 * 发送字符串类型
	 */
	public final SendResult sendString(String text) {
		if (text != null) {
			return sendBytes(text.getBytes());
		} else {
			return SendResult.SEND_ERROR;
		}

	}

	/**
	 * 发送byte数据
	 */
	public final SendResult sendBytes(byte[] data) {
		sendCount = 0;
		receiveCount = 0;
		if (firstSend) {
			this.firstData = data;
			firstSend = false;
		}
		lastData = data;
		// Needs connect() to have run first, since connection is created there.
		return connection.send(data);
	}

	/**
	 * 建立连接
	 */
	public final void connect() {
		ConnectionConfig config = this.createConfig();
		String[] hosts = config.hosts, ports = config.ports;
		int currentIndex = config.currentIndex;
		boolean encrypted = config.encrypted;
		boolean closeAfterResponse = config.closeAfterResponse;
		boolean looping = config.looping;
		int maxRetries = config.maxRetries;
		int soTimeout = config.soTimeout;

		closed = false;

		String[] names = this.getServerNames();

		// 地址轮换
		addressRotator = new AddressRotator(names, hosts, ports, currentIndex, looping, maxRetries);
		addressRotator.setListener(this);

		NetworkInfo networkInfo = addressRotator.currentInfo();

		connection = new TcpConnection(this, networkInfo, encrypted, closeAfterResponse);
		connection.setNetworkInfo(networkInfo);
		connection.setSoTimeout(soTimeout);

		// 持锁启动连接线程，连接线程的通知要等本线程进入等待后才能发出；
		// 各连接共用此锁，其它连接的通知也会唤醒本线程，须等到本连接的尝试结束
		synchronized (ConnectionBase.LOCK) {
			startThread(connection, networkInfo);
			while (!connection.attempted) {
				TcpConnection.waitForNotify();
			}
		}
	}

	/**
	 * 建立连接并发送数据包，packet 为 null 时只建立连接
	 */
	public final boolean connect(Packet packet) {
		connect();
		// True when there was nothing to send or the send reported SEND_OK.
		return packet == null || sendPacket(packet) == SendResult.SEND_OK;
	}

	@Override
	public final void onSendStatistics(int length) {
		bytesSent = length;
		sendCount++;
	}

	@Override
	public void onConnecting(NetworkInfo networkInfo)
			throws ConnectionException {
		// TcpConnection calls this before each socket open, including retries, so
		// onConnectionReady runs once per attempt.
		onConnectionReady();
	}

	@Override
	public void onDisconnected(NetworkInfo networkInfo, Throwable e) {
	}

	@Override
	public void onConnectionInterrupted(ErrorStage stage, Throwable e) {
	}

	@Override
	public final boolean onResponse(DataInputStream dis) {
		// Returning false makes TcpConnection close the socket and end its reading thread.
		return parseResponse(dis);
	}

	public void disconnect() {
		closeConnection();
	}

	@Override
	public void onConnected(NetworkInfo networkInfo) {
	}

	@Override
	public void onReceiverFailed(String message) {
	}

	/**
	 * 关闭TCP连接并停止重连操作
	 */
	public final void close() {
		// Setting closed first makes isReady false, so the reconnection check that runs when the
		// thread ends does not retry.
		closed = true;
		closeConnection();
	}

	@Override
	public void onRetry(NetworkInfo networkInfo) {
		// Reuses the same TcpConnection; its close() left it marked closed, so its run opens a new
		// socket to the given address.
		connection.setNetworkInfo(networkInfo);
		startThread(connection, networkInfo);
	}

	@Override
	public void onThreadTerminated(String message) {
	}

	public final void restart() {
		if (connection != null) {
			// Unlike close(), this leaves closed false, so when the reading thread ends its
			// reconnection check may start another attempt.
			disconnect();
		}
	}

	public final int getBytesSent() {
		return bytesSent;
	}

	public final int getSendCount() {
		return sendCount;
	}

	public final int getBytesReceived() {
		return bytesReceived;
	}

	public final int getReceiveCount() {
		return receiveCount;
	}

	public final int getFailCount() {
		return failCount;
	}

	public final boolean isConnected() {
		return (connection != null ? connection.isConnected() : false);
	}

	public final boolean isClosed() {
		return connection == null || closed;
	}

	public final String getHost() {
		return ((connection != null) ? connection.getNetworkInfo().host
				: null);
	}

	public final String getPort() {
		// Before connect() there is no connection, so a fixed default port string is returned.
		return ((connection != null) ? connection.getNetworkInfo().port
				: "8005");
	}

	public final void resetCounters() {
		bytesSent = 0;
		sendCount = 0;
		bytesReceived = 0;
		receiveCount = 0;
		failCount = 0;
	}

	@Override
	public final void onSort() {
		// TcpConnection calls this after each successful open; the rotator puts that address first
		// and subclasses receive the new order. Before connect() there is no rotator, so empty
		// arrays are reported.
		if (addressRotator != null) {
			addressRotator.moveCurrentToFront();
			this.onAddressesUpdated(addressRotator.getHosts(), addressRotator.getPorts());
		} else {
			this.onAddressesUpdated(new String[0], new String[0]);
		}
	}

	@Override
	public final void onCheckReconnection() {
		// Runs at the end of every connection thread; the flag tells subclasses whether the
		// rotator acted, and it is false when the connection is closed or looping is off.
		onOnlineChanged(addressRotator.tryNext());
	}

	@Override
	public void onConnectionFailed() {
		onConnectionLost();
	}

	@Override
	public void onIdle() {
		// 默认实现为空操作
	}

	@Override
	public final boolean isReady() {
		return connection != null && !closed;
	}

	/**
	 * 开始连接服务器时调用，每次创建连接时都会调用
	 */
	public abstract void onConnectionReady();

	/**
	 * 当所有的服务器IP全部轮询用完后调用
	 */
	public abstract void onConnectionLost();

	/**
	 * 检查重连后调用
	 *
	 * @param connected 是否进行了重连处理
	 */
	public void onOnlineChanged(boolean connected) {
		// 默认实现为空操作
	}

	/**
	 * IP地址列表变更通知
	 *
	 * @param hosts 排序后的IP地址
	 * @param ports 排序后的端口列表
	 */
	public void onAddressesUpdated(String[] hosts, String[] ports) {
		// 默认实现为空操作
	}

	/**
	 * 返回各连接地址对应的服务器名称
	 *
	 * @return 服务器名称数组
	 */
	public abstract String[] getServerNames();

	protected abstract ConnectionConfig createConfig();

	public abstract boolean parseResponse(DataInputStream dis);
}
