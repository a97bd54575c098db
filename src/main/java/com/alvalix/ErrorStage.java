/*
 * Tells onConnectionInterrupted whether a write in SendTask or a read in TcpConnection.receive
 * failed.
 */
package com.alvalix;

public enum ErrorStage {
	SEND, RECEVIER
}
