/*
 * One TCP client connection whose run method opens the socket, wakes the thread blocked in
 * BaseConnection.connect, then keeps handing the input stream to processControl.onResponse. When
 * the loop ends, run closes the socket and calls onThreadTerminated and onCheckReconnection, which
 * lets the owner submit the same object again with a new address. send frames the data when
 * encryption is on and blocks until a SendTask finishes the write.
 */
package com.alvalix;

import core.util.PacketCrypto;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * TCP连接，在线程中建立连接并循环读取服务端响应<br>
 * 发送操作在线程池中执行并同步等待结果<br>
 *
 */
public final class TcpConnection extends ConnectionBase implements Runnable {
	/**
	 * Runs both connection threads and send tasks; a cached pool adds threads on demand, so sends
	 * do not queue behind long-running reading loops.
	 */
	public static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

	private Socket socket;

	/**
	 * 标识是否建立连接
	 */
	protected boolean connected = false;

	/**
	 * 是否关闭连接
	 */
	protected boolean closed = true;

	protected boolean encrypted = false;
	private boolean closeAfterResponse = false;

	private int connectTimeout = 15000;

	private int soTimeout = 0;

	private DataInputStream input = null;

	DataOutputStream output = null;

	private boolean running = false;

	/**
	 * 连接尝试已结束（成功或失败）
	 */
	volatile boolean attempted = false;

	int lastResult = 0;

	public TcpConnection(ProcessControl processControl, NetworkInfo networkInfo, boolean encrypted, boolean closeAfterResponse) {
		super(processControl, networkInfo);
		this.encrypted = encrypted;
		this.closeAfterResponse = closeAfterResponse;
		connected = false;
		closed = true;
		running = true;//为true连接后进入循环
	}

	private boolean receive(DataInputStream dis) {
		boolean result = true;

		try {
			result = processControl.onResponse(dis);
			// With closeAfterResponse, one response ends the connection; close() clears running,
			// so the loop in run stops without counting it as a failure.
			if (closeAfterResponse || !result) {
				close();
			}
		} catch (final Exception e) {
			// Any exception from onResponse, such as a read timeout when soTimeout is set, counts
			// as a receive failure.
			processControl.onConnectionInterrupted(ErrorStage.RECEVIER, e);
			close();
			result = false;
		}

		return result;
	}

	private boolean openSocket(NetworkInfo networkInfo) {
		String remoteHost;
		String port;
		try {
			remoteHost = networkInfo.host;
			port = networkInfo.port;
			// An exception from this callback skips the open; because it is an IOException, it is
			// handled below like a connect failure.
			processControl.onConnecting(networkInfo);

			int portInt = Integer.parseInt(port);
			InetSocketAddress sa = new InetSocketAddress(remoteHost, portInt);

			socket = new Socket();
			socket.setSoTimeout(soTimeout);
			socket.connect(sa, connectTimeout);
			OutputStream socketOutput = socket.getOutputStream();
			InputStream socketInput = socket.getInputStream();

			if (socket != null && socketOutput != null && socketInput != null) {
				connected = true;
				closed = false;
				running = true;
				output = new DataOutputStream(socketOutput);
				input = new DataInputStream(socketInput);
				processControl.onConnected(networkInfo);
				processControl.onSort();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			System.out.println("无法打开远程输出流或输入流。");
			this.close();
		}

		return connected;
	}

	/**
	 * 在线程池中发送数据并等待发送结果
	 */
	public final SendResult send(byte[] buffer) {
		if (encrypted && buffer != null) {
			String key = "123456";
			Random rd = new Random();
			if (encrypted) {
				// Each send uses a fresh random decimal key below 10000000, which is carried in
				// the header.
				key = String.valueOf(rd.nextInt(10000000));
				byte[] keyBytes = key.getBytes();
				// 加密副本，调用方的数组保持明文（重发时不会再加密一次）
				buffer = buffer.clone();
				PacketCrypto.encrypt(buffer, buffer.length, keyBytes);
			}
			int length = buffer.length;
			StringBuffer sb = new StringBuffer();
			// Example: a 5-byte body with key 42 becomes the text "
			// \r\nContent-Length:5\r\nencrypt-key:42\r\n\r\n" followed by the 5 encrypted bytes;
			// Content-Length counts the body only.
			sb.append(" \r\nContent-Length:");
			sb.append(length);
			if (encrypted) {
				sb.append("\r\nencrypt-key:");
				sb.append(key);
			}
			sb.append("\r\n\r\n");
			byte[] headerBytes = sb.toString().getBytes();
			byte[] message = new byte[headerBytes.length + length];
			System.arraycopy(headerBytes, 0, message, 0, headerBytes.length);
			System.arraycopy(buffer, 0, message, headerBytes.length, buffer.length);
			buffer = message;
		}

		// Framing runs only for non-null data, so a null buffer still reaches this check.
		if (buffer == null) {
			return SendResult.SEND_DATA_NULL;
		} else if (!connected) {
			return SendResult.SEND_NETWORK_STATE_ERR;
		} else if (output == null) {
			return SendResult.SEND_OUTPUT_NULL_ERR;
		} else {
			SendTask task = new SendTask(this, buffer);
			try {
				Future<Integer> future = THREAD_POOL.submit(task);
				// Blocks the caller until the write ends; the outcome is taken from lastResult,
				// and any value other than 1 or -1 gives SEND_ERROR.
				lastResult = future.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			SendResult result = SendResult.SEND_ERROR;
			if (lastResult == 1) {
				lastResult = 0;
				result = SendResult.SEND_OK;
			} else if (lastResult == -1) {
				lastResult = 0;
				result = SendResult.SEND_ERROR;
			}
			return result;
		}
	}

	public final void close() {
		try {
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (IOException e) {
			// Don't care
		} finally {
			output = null;
		}

		try {
			if (input != null) {
				input.close();
				input = null;
			}
		} catch (IOException e) {
			// Don't care
		} finally {
			input = null;
		}

		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			// Don't care
		} finally {
			socket = null;
		}

		// Can run more than once; each stream is nulled even when closing it throws, and running
		// false ends the reading loop.
		closed = true;
		connected = false;
		running = false;
	}

	public final void setSoTimeout(int timeout) {
		soTimeout = (timeout > 0) ? timeout : 0;
	}

	public final boolean isConnected() {
		return connected;
	}

	@Override
	public final void run() {
		String threadName = Thread.currentThread().getName() + " Terminated.";
		try {
			try {
				// closed is true from the constructor and after every close(), so each submission
				// of this instance opens a fresh socket.
				if (closed) {
					openSocket(networkInfo);
				}
			} catch (Exception e) {
				// Errors that are not IOException, such as a non-numeric port, arrive here and end
				// the thread through onDisconnected.
				throw new ConnectionException("打开(" + networkInfo.host + ", " + networkInfo.port + ")失败，原因是："
						+ e.getMessage(), e);
			} finally {
				// 连接尝试结束后唤醒等待的线程
				attempted = true;
				notifyWaiters();
			}
			while (running) {
				if (!connected) {
					throw new ConnectionException("连接中断，退出当前线程("
							+ Thread.currentThread().getName() + ")。");
				}
				boolean result = receive(input);
				if (!result) {
					String message = "接收失败，退出当前线程("
							+ Thread.currentThread().getName() + ")。";
					processControl.onReceiverFailed(message);
					throw new ConnectionException(message);
				}
			}
		} catch (Exception e) {
			threadName += ("Because of " + e.getMessage());
			connected = false;
			processControl.onDisconnected(networkInfo, e);
		} finally {
			// Runs on every exit, so even a failed open ends with onCheckReconnection, which
			// drives the next retry.
			close();
			processControl.onThreadTerminated(threadName);
			processControl.onCheckReconnection();
		}
	}
}
