/*
 * Market-info request: the header followed by the two-byte market number.
 */
package com.garsanex.chart.protocol;

import com.alvalix.Packet;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 50 号市场信息请求：包头加 short 市场号，共17字节
 *
 */
public final class ServerRequest extends Packet {
	public final PacketHeader header = new PacketHeader();

	public short infoId;

	public ServerRequest() {
		data = header;
	}

	@Override
	public final void writeTo(DataOutputStream out) throws IOException {
		// header.length is written as set; the packet totals 15 + 2 = 17 bytes.
		header.write(out);
		out.writeShort(infoId);
	}
}
