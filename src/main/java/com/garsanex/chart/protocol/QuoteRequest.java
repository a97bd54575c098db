/*
 * Builds a quote request: the 15-byte header, a four-byte parameter block, then one
 * market-plus-code entry per requested security, all written in that order by writeTo.
 */
package com.garsanex.chart.protocol;

import com.alvalix.Packet;
import com.garsanex.chart.model.StockCode;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 153 号行情请求：包头，参数（short dataType，short mode），每只证券 short 市场号加 codeLength 字节代码
 *
 */
public final class QuoteRequest extends Packet {
	public final PacketHeader header = new PacketHeader();

	public final Params params = new Params();

	public StockCode[] codes = new StockCode[0];

	public static final class Params {
		public int dataType;

		public int mode;

		public final int size() {
			return 4;
		}
	}

	public QuoteRequest() {
		data = header;
	}

	@Override
	public final void writeTo(DataOutputStream out) throws IOException {
		// header.length is written as already set; it is not computed from params.size() and the
		// code count here.
		header.write(out);
		out.writeShort(params.dataType);
		out.writeShort(params.mode);
		for (StockCode stock : codes) {
			out.writeShort(stock.market);
			// Each code goes into a fresh zero-filled buffer of codeLength bytes: shorter codes
			// are padded and longer ones cut. Each entry is therefore 2 + codeLength bytes, which
			// is 8 with the default length of 6.
			byte[] code = new byte[ProtocolConfig.codeLength];
			System.arraycopy(stock.code, 0, code, 0, Math.min(stock.code.length, code.length));
			out.write(code);
		}
	}
}
