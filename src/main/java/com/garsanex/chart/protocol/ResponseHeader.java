package com.garsanex.chart.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 认证包头，固定12字节，大端序（DataInputStream/DataOutputStream）<br>
 * 请求与应答使用同一包头：
 * <pre>
 * 偏移 长度 字段
 *  0    4   length    包体长度，不含包头
 *  4    2   command   1 登录，4 修改密码，7 注册；应答原样带回
 *  6    2   format    包体格式：1 为 UTF-8 的 XML
 *  8    4   id        请求号（修改密码为 1011），应答原样带回
 * </pre>
 *
 */
public final class ResponseHeader {
	public int length = 0;

	public int command = 0;

	public int format = 0;

	public int id = 0;

	public final void read(DataInputStream in) throws IOException {
		length = in.readInt();
		command = in.readUnsignedShort();
		format = in.readUnsignedShort();
		id = in.readInt();
	}

	public final void write(DataOutputStream out) throws IOException {
		out.writeInt(length);
		out.writeShort(command);
		out.writeShort(format);
		out.writeInt(id);
	}
}
