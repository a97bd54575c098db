/*
 * Builds a ranking request: the 15-byte header followed by a ten-byte parameter block giving
 * market, type, start, count and sort settings.
 */
package com.garsanex.chart.protocol;

import com.alvalix.Packet;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 52 号排行请求：包头，参数（short 市场号，byte 类别，short 起始，short 条数，short 排序字段，byte 排序方向）
 *
 */
public final class QuoteRequestList extends Packet {
	public final PacketHeader header = new PacketHeader();

	public final Params params = new Params();

	public static final class Category {
		/**
		 * 0 为全部市场
		 */
		public short market;

		/**
		 * 市场类别，0 为全部
		 */
		public byte type;
	}

	public static final class Params {
		public final Category category = new Category();

		public int start;

		public int count;

		/**
		 * 0 按成交量，1 按涨跌幅
		 */
		public int sortField;

		/**
		 * 0 降序，1 升序
		 */
		public int sortOrder;

		/**
		 * 2 market + 1 type + 2 start + 2 count + 2 sort field + 1 order = 10, the same byte
		 * layout writeTo produces.
		 */
		public final int size() {
			return 10;
		}
	}

	public QuoteRequestList() {
		data = header;
	}

	@Override
	public final void writeTo(DataOutputStream out) throws IOException {
		// header.length is written as set; for this packet the full size is 15 + 10 = 25.
		header.write(out);
		out.writeShort(params.category.market);
		out.writeByte(params.category.type);
		// writeShort keeps only the low 16 bits of start, count and sortField, and writeByte keeps
		// only the low 8 bits of sortOrder.
		out.writeShort(params.start);
		out.writeShort(params.count);
		out.writeShort(params.sortField);
		out.writeByte(params.sortOrder);
	}
}
