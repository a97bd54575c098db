/*
 * Exposes a reply's error_info text, which a statement reply also uses to carry the statement
 * body.
 */
package com.lorsaren.trade.response;

import com.brilaria.session.ResponseMessage;

/**
 * 应答的说明文字（error_info），结算单（204）应答以此带回结算单正文
 *
 */
public final class ErrorResponse {
	private final ResponseMessage response;

	public ErrorResponse(ResponseMessage response) {
		this.response = response;
	}

	public String getMessage() {
		return response.getErrorInfo();
	}
}
