/*
 * Wraps one old-format quote record. read ignores format and configs and decodes the bytes through
 * PacketBody.
 */
package com.garsanex.chart.protocol;

import com.garsanex.chart.model.SeriesConfig;

import java.io.DataInputStream;

/**
 * 版本 &lt;= 2 的一条行情记录，记录格式同 PacketBody
 *
 */
public final class StockQuote {
	public final PacketBody head = new PacketBody();

	public final void read(DataInputStream in, byte format, SeriesConfig[] configs) {
		head.read(in);
	}
}
