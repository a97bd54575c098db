/*
 * Receives push packets over a BaseConnection and hands each body to a QuoteListener. start stores
 * the request and the configured host and port, then runs a ConnectTask on a five-thread pool.
 * runConnection arms a 120000 ms ReconnectTask on the Timer, disconnects and connects with the
 * stored request, and createConfig builds its settings from the stored host and port. Each
 * parseResponse call re-arms that timer, reads one header and its body, and passes complete bodies
 * to the listener. When the timer fires, onConnectionLost only clears the pending task;
 * reconnectTask is shared by the pool thread, the timer thread and callers, and is guarded by
 * synchronized methods.
 */
package com.garsanex.chart;

import base.util.log.Logger;
import core.client.callback.QuoteListener;
import com.alvalix.BaseConnection;
import com.alvalix.ConnectionConfig;
import com.alvalix.ErrorStage;
import com.alvalix.NetworkInfo;
import com.alvalix.Packet;
import com.garsanex.chart.protocol.PacketHeader;
import com.brilaria.util.TradeConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PushClient extends BaseConnection
{
	private final QuoteListener handler;
	ExecutorService executor;
	private Packet request;
	private Timer timer;
	private TimerTask reconnectTask;
	private String[] hosts;
	private String[] ports;

	public PushClient(QuoteListener handler)
	{
		// Each start queues another ConnectTask on this pool, while the single Timer thread runs
		// the reconnect tasks.
		executor = Executors.newFixedThreadPool(5);
		this.handler = handler;
		timer = new Timer();
	}

	private static void logError(String msg, Throwable e)
	{
		Logger.error("PushClient", msg, e);
	}

	private static void logDebug(String msg)
	{
		Logger.log(msg);
	}

	final void runConnection()
	{
		// The watchdog is armed before connecting, so it is already pending while connect runs.
		scheduleReconnect();
		prepareConnection();
		connect(request);
		logDebug("<!-- runImpl() 结束。 当前线程：" + Thread.currentThread().getName() + "-->");
	}

	/**
	 * 取消旧的定时任务, 重新开启定时器
	 */
	public synchronized void scheduleReconnect()
	{
		// Cancelling first keeps at most one ReconnectTask pending, and a new instance is needed
		// each time because a cancelled TimerTask cannot be scheduled again.
		cancelReconnect();
		reconnectTask = new ReconnectTask(this);
		timer.schedule(reconnectTask, 120000L);
	}

	/**
	 * 关闭上一次的连接，connect 时建立新连接
	 */
	private void prepareConnection()
	{
		disconnect();
	}

	public final String getServerName()
	{
		return (connection != null) ? connection.getNetworkInfo().name : null;
	}

	/**
	 * 不持有 Context，网络类型未知
	 */
	public final String getNetworkType()
	{
		return "";
	}

	// ---------------------BaseConnection-----------------------//
	@Override
	public final void onConnecting(NetworkInfo networkInfo)
	{
		logDebug("onPrepareConnection() " + networkInfo.toString());
	}

	@Override
	public final void onDisconnected(NetworkInfo networkInfo, Throwable t)
	{
		logError("onDisconnected() " + networkInfo.toString(), t);
	}

	@Override
	public final void onConnectionInterrupted(ErrorStage stage, Throwable t)
	{
		logError("onConnectionInterrupted() " + stage.name(), t);
	}

	@Override
	public final void onOnlineChanged(boolean isOnline)
	{
		logDebug("onCheckReconnection() " + isOnline);
	}

	@Override
	public final void onConnected(NetworkInfo networkInfo)
	{
		logDebug("onConnected() " + networkInfo.toString());
	}

	@Override
	public final void onReceiverFailed(String msg)
	{
		logDebug("onReceiverFailed() " + msg);
	}

	// ---------------------Receiver-----------------------//
	public final boolean start(Packet request)
	{
		boolean hasReceiver = false;
		// Both push settings must be non-empty; otherwise nothing is queued and false is returned.
		if (!(TradeConfig.pushIP.equals("") || TradeConfig.pushPort.equals("")))
		{
			hosts = new String[] { TradeConfig.pushIP };
			ports = new String[] { TradeConfig.pushPort };
			hasReceiver = true;
		}
		if (hasReceiver)
		{
			this.request = request;
			// request, hosts and ports are set before the task is queued, so the pool thread sees
			// them when it connects.
			this.executor.execute(new ConnectTask(this));
			return true;
		}
		return false;
	}

	@Override
	public final boolean parseResponse(DataInputStream in)
	{
		// Each incoming frame pushes the watchdog back by the full delay.
		this.cancelReconnect();
		this.scheduleReconnect();
		PacketHeader header = new PacketHeader();
		int bodyLen;
		byte[] pushData;
		int off;
		try
		{
			header.read(in);
			// A header type of 0, or a negative body length below, ends parsing with false before
			// receiveCount changes.
			if (header.info.type == 0)
			{
				return false;
			}

			bodyLen = header.length - 15;
			if (bodyLen < 0)
			{
				return false;
			}
			receiveCount++;

			// The buffer starts at no more than 8192 bytes and grows as needed, and the body is
			// read in chunks of up to 8192: 20000 bytes arrive as 8192, 8192 and 3616.
			ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(bodyLen, 8192));
			byte[] chunk = new byte[8192];
			off = 0;
			int remaind = bodyLen;
			int cnt;

			while (off < bodyLen)
			{
				cnt = in.read(chunk, 0, Math.min(chunk.length, remaind));
				// End of stream stops the loop early and leaves off short of bodyLen.
				if (cnt == -1)
				{
					break;
				}
				if (cnt > 0)
				{
					body.write(chunk, 0, cnt);
					off += cnt;
					remaind -= cnt;
				}
			}
			pushData = body.toByteArray();
		}
		catch (Exception ex)
		{
			// Read errors are printed and reported as false.
			ex.printStackTrace();
			return false;
		}

		// Only a complete body reaches the listener; a truncated one is dropped, yet the method
		// still returns true.
		if (off == bodyLen)
		{
			// bytesReceived holds only the latest body's length, not a running total.
			bytesReceived = bodyLen;

			handler.onPacketReceived(pushData, header);

			// 若连接关闭了就退出该方法
			if (closed)
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public final String[] getServerNames()
	{
		return null;
	}

	@Override
	protected final ConnectionConfig createConfig()
	{
		// Built from the hosts and ports stored by start, so start must run before a connection is
		// made.
		ConnectionConfig config = new ConnectionConfig();
		config.hosts = hosts;
		config.ports = ports;
		config.type = 0;

		config.encrypted = false;
		config.keepAlive = true;
		config.looping = false;

		config.compress = false;
		config.delay = 0;
		config.soTimeout = 5000;
		return config;
	}

	@Override
	public final void run()
	{
		runConnection();
	}

	@Override
	public final void onIdle()
	{
		logDebug("onReconnectionUnsupported()");
	}

	@Override
	public final void onRetry(NetworkInfo info)
	{
		logDebug("onReconnect() " + info);
	}

	@Override
	public final void onConnectionFailed()
	{
		logDebug("onReconnectionTerminated()");
	}

	@Override
	public final void onThreadTerminated(String threadName)
	{
		logDebug("onThreadTerminated() " + threadName);
	}

	@Override
	public final void onConnectionReady()
	{
	}

	@Override
	public final void onConnectionLost()
	{
		// Called from ReconnectTask on the timer thread, and it only clears the pending task.
		this.cancelReconnect();
	}

	public final synchronized void cancelReconnect()
	{
		// Once the task is cleared, repeated calls do nothing.
		if (reconnectTask != null)
		{
			reconnectTask.cancel();
			reconnectTask = null;
		}
	}
}
