/*
 * Decodes a five-byte market record (short id, byte type, short lot size) from a big-endian
 * stream.
 */
package com.garsanex.chart.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 市场信息（行情推送 50 号应答）：short 市场号，byte 市场类别，short 每手数量
 *
 */
public final class QuoteInfo {
	public short id;

	public byte marketType;

	/**
	 * 每手数量，成交量除以它得到手数；不大于 0 时按 1
	 */
	public short lotSize = 1;

	/**
	 * Reads the fields in order. If the stream ends early, the IOException propagates, and any
	 * fields already read keep their new values.
	 */
	public final void read(DataInputStream in) throws IOException {
		id = in.readShort();
		marketType = in.readByte();
		lotSize = in.readShort();
	}
}
