/*
 * Decodes the two-byte record-count prefix of a ranking reply.
 */
package com.garsanex.chart.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 52 号应答包体开头：short 记录数
 *
 */
public final class PacketSize {
	public int count;

	public final void read(DataInputStream in) {
		try {
			// Gives 0 to 65535. On an IOException the error is printed and count keeps its
			// previous value.
			count = in.readUnsignedShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final int size() {
		return 2;
	}
}
