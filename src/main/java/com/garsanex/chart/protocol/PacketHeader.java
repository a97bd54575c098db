package com.garsanex.chart.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 行情推送包头，固定15字节，大端序（DataInputStream/DataOutputStream）<br>
 * 请求与应答使用同一包头：
 * <pre>
 * 偏移 长度 字段
 *  0    1   version   协议版本（ProtocolConfig.version）
 *  1    1   flags     高4位非0：包体已加密；低4位非0：包体已压缩
 *  2    4   length    整包长度 = 15 + 包体长度
 *  6    2   type      包类型：153 行情，50 市场信息，52 排行，300 错误；0 为无效包
 *  8    2   reserved  保留，请求填0
 * 10    4   id        请求号，应答原样带回（排行请求为 2334）
 * 14    1   spare     备用，填0
 * </pre>
 * 包体中的文字（名称、错误信息）为 UTF-8，代码为 ProtocolConfig.codeLength 字节、不足补0。
 *
 */
public final class PacketHeader {
	public byte version = (byte) ProtocolConfig.version;

	public int flags = 0;

	/**
	 * 整包长度，含15字节包头
	 */
	public int length = 15;

	public final Info info = new Info();

	public byte spare = 0;

	public static final class Info {
		public int type;

		public int reserved;

		public int id;
	}

	public final void read(DataInputStream in) throws IOException {
		version = in.readByte();
		flags = in.readUnsignedByte();
		length = in.readInt();
		info.type = in.readUnsignedShort();
		info.reserved = in.readUnsignedShort();
		info.id = in.readInt();
		spare = in.readByte();
	}

	public final void write(DataOutputStream out) throws IOException {
		out.writeByte(version);
		out.writeByte(flags);
		out.writeInt(length);
		out.writeShort(info.type);
		out.writeShort(info.reserved);
		out.writeInt(info.id);
		out.writeByte(spare);
	}

	public final byte getVersion() {
		return version;
	}

	@Override
	public final String toString() {
		return "[PacketHeader v" + version + ", flags=" + flags + ", length=" + length + ", type=" + info.type + ", id=" + info.id + "]";
	}
}
