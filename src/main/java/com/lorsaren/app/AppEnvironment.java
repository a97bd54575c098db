/*
 * Holds the static riskRequired flag, true by default, with a getter that returns it as it stands.
 */
package com.lorsaren.app;

/**
 * 运行环境
 *
 */
public final class AppEnvironment {
	/**
	 * 进入交易前须先确认风险揭示
	 */
	public static boolean riskRequired = true;

	private AppEnvironment() {
	}

	public static boolean isRiskRequired() {
		return riskRequired;
	}
}
