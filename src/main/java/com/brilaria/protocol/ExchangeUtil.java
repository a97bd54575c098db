/*
 * Normalizes codes for order parameters by trimming whitespace and mapping null to the empty
 * string.
 */
package com.brilaria.protocol;

/**
 * 委托参数中的代码
 *
 */
public final class ExchangeUtil {

	private ExchangeUtil() {
	}

	/**
	 * 去掉首尾空白的代码，null 为 ""
	 */
	public static String codeOf(String code) {
		return code == null ? "" : code.trim();
	}
}
