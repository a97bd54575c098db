/*
 * Identifies a security by market number and fixed-width code bytes. It supports deep copying and
 * a comparison that ignores trailing zero padding.
 */
package com.garsanex.chart.model;

import java.util.Arrays;

/**
 * 证券代码：市场与代码（可带名称）
 *
 */
public final class StockCode {
	public short market;

	/**
	 * 代码，UTF-8，可能以 0 补位
	 */
	public byte[] code = new byte[0];

	public byte[] rawName = new byte[0];

	public final void copyFrom(StockCode other) {
		market = other.market;
		// A null array on the source becomes an empty array, so copying never leaves this object
		// holding null.
		code = other.code == null ? new byte[0] : other.code.clone();
		rawName = other.rawName == null ? new byte[0] : other.rawName.clone();
	}

	/**
	 * 市场与代码相同，不计补位的 0
	 */
	public final boolean matches(StockCode other) {
		return other != null && market == other.market && Arrays.equals(trim(code), trim(other.code));
	}

	private static byte[] trim(byte[] data) {
		if (data == null) {
			return new byte[0];
		}
		int length = data.length;
		// Drops only trailing zero bytes. For example, {'6','0',0,0} becomes {'6','0'}, while
		// leading or inner zeros stay.
		while (length > 0 && data[length - 1] == 0) {
			length--;
		}
		return Arrays.copyOf(data, length);
	}
}
