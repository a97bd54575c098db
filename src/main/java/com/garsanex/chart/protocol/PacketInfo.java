/*
 * Decodes the three-byte prefix of an old-version quote reply: a format byte and a record count.
 */
package com.garsanex.chart.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 版本 &lt;= 2 的 153 号应答包体开头：byte 格式，short 记录数
 *
 */
public final class PacketInfo {
	public byte format;

	public int count;

	public final void read(DataInputStream in) {
		try {
			format = in.readByte();
			// Read unsigned, so the count ranges from 0 to 65535; a read error is only printed.
			count = in.readUnsignedShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixed size of the prefix: one byte plus one short.
	 */
	public final int size() {
		return 3;
	}
}
