/*
 * Base for outgoing packets; BaseConnection.sendPacket serializes one through writeTo, and
 * toString shows the header, or the class name when the header is null.
 */
package com.alvalix;

import com.garsanex.chart.protocol.PacketHeader;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Packet implements Writable {
	public PacketHeader data;

	public int getTimeoutSeconds() {
		return 15;
	}

	public void readFrom(DataInputStream stream)
			throws IOException {
	}

	@Override
	public String toString() {
		return (data != null) ? this.data.toString() : (getClass().getName() + ":null");
	}
}
