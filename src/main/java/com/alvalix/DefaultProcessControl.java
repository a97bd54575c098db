/*
 * Fallback ProcessControl that ConnectionBase uses when it is given none; each callback only
 * writes a line to the Android debug log under one fixed tag. Because onSort and
 * onCheckReconnection only log, a connection driven by this control never reorders addresses or
 * reconnects.
 */
package com.alvalix;

import android.util.Log;

import java.io.DataInputStream;

public final class DefaultProcessControl implements ProcessControl {

	@Override
	public final void onSendStatistics(int length) {
		Log.d("默认网络连接流程处理[DefaultProcessControl]", ".onSendGprsStatistics() " + length);
	}

	@Override
	public final void onConnecting(NetworkInfo networkInfo) {
		// networkInfo is not null here, since ConnectionBase rejects null addresses.
		Log.d("默认网络连接流程处理[DefaultProcessControl]", ".onConnecting() " + networkInfo.toString());
	}

	@Override
	public final void onDisconnected(NetworkInfo networkInfo, Throwable e) {
		Log.d("默认网络连接流程处理[DefaultProcessControl]", ".onDisconnected()" + networkInfo.toString());
	}

	@Override
	public final void onConnectionInterrupted(ErrorStage error, Throwable e) {
		Log.d("默认网络连接流程处理[DefaultProcessControl]", ".onConnectionInterrupted() " + error.name());
	}

	@Override
	public final boolean onResponse(DataInputStream dis) {
		Log.d("默认网络连接流程处理[DefaultProcessControl]", ".onResponse()");
		// Returns true without reading the stream, which TcpConnection treats as success, so the
		// connection stays open unless closeAfterResponse is set.
		return true;
	}

	@Override
	public final void onConnected(NetworkInfo networkInfo) {
		Log.d("默认网络连接流程处理[DefaultProcessControl]", ".onConnected()" + networkInfo.toString());
	}

	@Override
	public final void onReceiverFailed(String message) {
		Log.d("默认网络连接流程处理[DefaultProcessControl]", ".onReceiverFailed()" + message);
	}

	@Override
	public final void onThreadTerminated(String message) {
		Log.d("默认网络连接流程处理[DefaultProcessControl]", ".onThreadTerminated() :" + message);
	}

	@Override
	public final void onSort() {
		Log.d("默认网络连接流程处理[DefaultProcessControl]", ".sort()");
	}

	@Override
	public final void onCheckReconnection() {
		Log.d("默认网络连接流程处理[DefaultProcessControl]", ".checkReconnection()");
	}

}
