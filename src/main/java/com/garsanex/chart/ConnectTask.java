/*
 * Runnable that hands a pool thread to PushClient.runConnection.
 */
package com.garsanex.chart;

final class ConnectTask implements Runnable
{
	final PushClient client;

	ConnectTask(PushClient client)
	{
		this.client = client;
	}

	@Override
	public final void run()
    {
        client.runConnection();
    }
}
