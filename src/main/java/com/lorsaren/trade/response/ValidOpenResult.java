/*
 * Returns the first record's enable_amount as unconverted text.
 */
package com.lorsaren.trade.response;

import com.brilaria.session.ResponseMessage;

/**
 * 可开数量（310）应答：enable_amount
 *
 */
public final class ValidOpenResult {
	private final ResponseMessage response;

	public ValidOpenResult(ResponseMessage response) {
		this.response = response;
	}

	public String text() {
		return response.getValue("enable_amount", 0);
	}
}
