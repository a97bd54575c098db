package com.alvalix;

import java.io.DataInputStream;

/**
 * 接收服务点回传回来的数据回调接口
 *
 */
public interface ProcessControl {

	/**
	 * 发送统计操作
	 * 参数为本次写出的字节数
	 */
	public void onSendStatistics(int length);

	/**
	 * 正在连接到服务器
	 */
	public void onConnecting(NetworkInfo info) throws ConnectionException;

	/**
	 * TCP服务点断开连接
	 */
	public void onDisconnected(NetworkInfo info, Throwable e);

	/**
	 * 连接中断
	 */
	public void onConnectionInterrupted(ErrorStage stage, Throwable e);

	/**
	 * 处理返回的消息
	 */
	public boolean onResponse(DataInputStream dis);

	/**
	 * 成功连接到服务器
	 */
	public void onConnected(NetworkInfo info);

	/**
	 * 接收线程崩溃
	 */
	public void onReceiverFailed(String message);

	/**
	 * 线程结束通知
	 */
	public void onThreadTerminated(String message);

	/**
	 * 不论连接建立在哪个IP上，都会重新对IP地址进行排序
	 */
	public void onSort();

	/**
	 * 检查重连操作
	 */
	public void onCheckReconnection();
}
