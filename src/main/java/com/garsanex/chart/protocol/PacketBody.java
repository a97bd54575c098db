package com.garsanex.chart.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 一条行情记录（版本 3 起的 153、52 号应答），大端序：
 * <pre>
 * short  length     本记录的字节数（含本字段）
 * short  market     市场号
 * byte[] code       ProtocolConfig.codeLength 字节，不足补0
 * byte   decimals   价格小数位数
 * byte   basisType  涨跌基准，0 为昨收
 * short  nameLength 名称字节数
 * byte[] name       名称，UTF-8
 * float  prevClose, openPrice, lastPrice
 * long   volume
 * </pre>
 * 读完以上字段后跳过 length 中余下的字节。
 *
 */
public final class PacketBody {
	public int length;
	public short market;
	public byte[] code = new byte[0];
	public byte decimals;
	public byte basisType;
	public byte[] name = new byte[0];
	public float prevClose;
	public float openPrice;
	public float lastPrice;
	public long volume;

	public final void read(DataInputStream in) {
		try {
			length = in.readUnsignedShort();
			market = in.readShort();
			code = new byte[ProtocolConfig.codeLength];
			in.readFully(code);
			decimals = in.readByte();
			basisType = in.readByte();
			name = new byte[in.readUnsignedShort()];
			in.readFully(name);
			prevClose = in.readFloat();
			openPrice = in.readFloat();
			lastPrice = in.readFloat();
			volume = in.readLong();
			int rest = length - (28 + code.length + name.length);
			if (rest > 0) {
				in.skipBytes(rest);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
