/*
 * IOException subtype that TcpConnection throws to leave its reading loop, and that onConnecting
 * may throw to abort an open.
 */
package com.alvalix;

import java.io.IOException;

public final class ConnectionException extends IOException {

	public ConnectionException() {
		super();
	}

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, Throwable e) {
		super(message, e);
	}
}
