package com.alvalix;

/**
 * 连接状态监听器
 *
 */
public interface ConnectionStateListener {

	/**
	 * 重试连接
	 */
	public void onRetry(NetworkInfo networkInfo);

	/**
	 * 连接失败
	 */
	public void onConnectionFailed();

	/**
	 * 进入可以处理其它业务状态
	 */
	public void onIdle();

	/**
	 * 当前环境是否准备好重连
	 */
	public boolean isReady();
}
