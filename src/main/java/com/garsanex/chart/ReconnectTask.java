/*
 * Timer task that, when it fires, calls the client's onConnectionLost.
 */
package com.garsanex.chart;

import java.util.TimerTask;

final class ReconnectTask extends TimerTask
{
	final PushClient client;

	ReconnectTask(PushClient client)
	{
		this.client = client;
	}

	@Override
	public final void run()
	{
		client.onConnectionLost();
	}
}
