/*
 * Shared base for connections: one static lock with wait and notify helpers used by every
 * connection, plus the callback target and the current address.
 */
package com.alvalix;

public abstract class ConnectionBase {
	protected static final Object LOCK = new Object();

	protected static final DefaultProcessControl defaultControl = new DefaultProcessControl();

	protected ProcessControl processControl;

	protected NetworkInfo networkInfo = null;

	protected ConnectionBase(ProcessControl processor, NetworkInfo networkInfo) {
		this.setNetworkInfo(networkInfo);
		// A null processor falls back to the shared, logging-only DefaultProcessControl.
		this.processControl = (processor != null ? processor : defaultControl);
	}

	public static void notifyWaiters() {
		synchronized (LOCK) {
			LOCK.notifyAll();
		}
	}

	public static void waitForNotify() {
		//	等待连接线程发出通知
		synchronized (LOCK) {
			try {
				// Wakes on any notifyAll and ignores interrupts, so callers must wait in a loop on
				// their own condition.
				LOCK.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	public final void setNetworkInfo(NetworkInfo networkInfo) {
		if (networkInfo == null) {
			throw new NullPointerException("NetworkInfo 实例不能是null。");
		}
		this.networkInfo = networkInfo;
	}

	public final NetworkInfo getNetworkInfo() {
		return networkInfo;
	}
}
