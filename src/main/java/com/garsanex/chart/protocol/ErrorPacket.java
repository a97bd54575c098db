/*
 * Decodes the error reply body, a type followed by a length-prefixed message, from a stream.
 */
package com.garsanex.chart.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 300 号错误应答：short 错误类型，short 信息字节数，信息（UTF-8）<br>
 * 错误类型 2：服务器不能服务，换下一个推送服务器；50：请求长度错误，改用包头中服务器的协议版本。
 *
 */
public final class ErrorPacket {
	public int errorType;

	public byte[] message = new byte[0];

	/**
	 * Reads the type, then an unsigned 16-bit length (0 to 65535), then exactly that many bytes.
	 * An IOException is only printed, which can leave the fields partly updated.
	 */
	public final void read(DataInputStream in) {
		try {
			errorType = in.readShort();
			message = new byte[in.readUnsignedShort()];
			in.readFully(message);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
