/*
 * Reads the order number from the first record of an entrust reply.
 */
package com.lorsaren.trade.response;

import com.brilaria.session.ResponseMessage;

/**
 * 委托（301）应答：entrust_no
 *
 */
public final class EntrustResponse {
	private final ResponseMessage response;

	public EntrustResponse(ResponseMessage response) {
		this.response = response;
	}

	public String getEntrustNo() {
		return response.getValue("entrust_no", 0);
	}
}
