/*
 * Write job that TcpConnection.send submits to the shared pool and then waits on. It writes,
 * reports the length, flushes, and records 1 or -1 in the owner's lastResult, which send turns
 * into a SendResult. A write failure also reports the SEND stage and closes the connection.
 */
package com.alvalix;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

final class SendTask implements Callable {

	final TcpConnection owner;

	private final byte[] data;

	SendTask(TcpConnection owner, byte[] data) {
		this.owner = owner;
		this.data = data;
	}

	private Integer writeData() {
		// 写出后应答即可关闭连接（如登录被拒时 disconnect）、置 output 为 null，flush 须用写出的流
		DataOutputStream output = owner.output;
		try {
			output.write(this.data);
			owner.processControl.onSendStatistics(this.data.length);
			output.flush();
			owner.lastResult = 1;
		} catch (IOException e) {
			e.printStackTrace();
			owner.processControl.onConnectionInterrupted(ErrorStage.SEND, e);
			owner.close();
			owner.lastResult = -1;
		}

		return owner.lastResult;
	}

	@Override
	public final Object call() {
		return writeData();
	}
}
