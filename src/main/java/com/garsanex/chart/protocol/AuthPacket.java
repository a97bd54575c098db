/*
 * Outgoing authentication request, written as the 12-byte header followed by the raw body bytes.
 */
package com.garsanex.chart.protocol;

import com.alvalix.Packet;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 认证请求：包头（ResponseHeader）加 XML 包体
 *
 */
public final class AuthPacket extends Packet {
	public final ResponseHeader header = new ResponseHeader();

	public byte[] body = new byte[0];

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		// header.length is written exactly as set; writeTo does not fill it from body.length.
		header.write(out);
		out.write(body);
	}
}
