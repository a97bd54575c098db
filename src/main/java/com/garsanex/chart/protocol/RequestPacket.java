/*
 * General request whose body is streamed into an in-memory buffer through body(). The body is then
 * written after a header whose length is computed at write time.
 */
package com.garsanex.chart.protocol;

import com.alvalix.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 主行情连接的请求：包头加包体。包体由 body() 写入，writeTo 时按包体长度填写 header.length
 *
 */
public final class RequestPacket extends Packet {
	public final PacketHeader header = new PacketHeader();

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	private final DataOutputStream body = new DataOutputStream(bytes);

	public RequestPacket(int type, int id) {
		data = header;
		header.info.type = type;
		header.info.id = id;
	}

	public final DataOutputStream body() {
		return body;
	}

	@Override
	public final void writeTo(DataOutputStream out) throws IOException {
		// The length comes from the buffered size just before writing; a 4-byte body, for example,
		// gives 19. The buffer is never reset, so writing twice resends the same bytes.
		header.length = 15 + bytes.size();
		header.write(out);
		bytes.writeTo(out);
	}
}
