/*
 * Wraps one ranking record; all of its bytes are decoded into head by PacketBody.read.
 */
package com.garsanex.chart.protocol;

import java.io.DataInputStream;

/**
 * 版本 &lt;= 2 的一条排行记录，记录格式同 PacketBody
 *
 */
public final class MarketQuote {
	public final PacketBody head = new PacketBody();

	public final void read(DataInputStream in) {
		head.read(in);
	}
}
