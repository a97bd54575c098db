/*
 * Reads a transfer reply's message text and the serial_no of its first record.
 */
package com.lorsaren.trade.response;

import com.brilaria.session.ResponseMessage;

/**
 * 银期转账（601）应答：说明文字（error_info）与流水号 serial_no
 *
 */
public final class TransferResponse {
	private final ResponseMessage response;

	public TransferResponse(ResponseMessage response) {
		this.response = response;
	}

	public String getMessage() {
		return response.getErrorInfo();
	}

	public String getSerial() {
		return response.getValue("serial_no", 0);
	}
}
