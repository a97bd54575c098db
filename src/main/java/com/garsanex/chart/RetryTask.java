/*
 * Runnable that, when run, reports a lost connection to its LoginAuth via onConnectionLost.
 */
package com.garsanex.chart;

/**
 * 认证连接线程未连上即结束时，3秒后执行
 */
final class RetryTask implements Runnable
{
	final LoginAuth auth;

	RetryTask(LoginAuth auth)
	{
		this.auth = auth;
	}

	@Override
	public final void run()
	{
		auth.onConnectionLost();
	}
}
