/*
 * TimerTask that calls LoginAuth.onConnectionLost, running on the Timer's own thread rather than
 * the scheduling one.
 */
package com.garsanex.chart;

import java.util.TimerTask;

/**
 * 认证请求30秒内未处理完应答时，在计时线程中触发
 */
final class TimeoutTask extends TimerTask
{
	final LoginAuth auth;

	TimeoutTask(LoginAuth auth)
	{
		this.auth = auth;
	}

	@Override
	public final void run()
	{
		auth.onConnectionLost();
	}
}
