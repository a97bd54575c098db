/*
 * Reads the per-exchange records of an account-info reply. getNames, getTypes and getFlags each
 * return one field for every record, in record order. applyTo stores each exchange's trading code
 * and seat number in an AccountInfo.
 */
package com.lorsaren.trade.response;

import com.brilaria.protocol.AccountInfo;
import com.brilaria.session.ResponseMessage;

/**
 * 账号信息（202）应答，每个交易所一行：exchange_type（交易所，委托时发出）、exchange_code（"sfe"、"dce"、
 * "czce"、"cffex"）、exchange_flag（10～13；≤0 按 exchange_code 匹配，空为缺省席位）、stock_account、seat_no
 *
 */
public final class SeatResponse {
	private final ResponseMessage response;

	public SeatResponse(ResponseMessage response) {
		this.response = response;
	}

	private String[] column(String name) {
		// The array length equals the record count, and index i holds the named field of record i.
		String[] values = new String[response.getRecordCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = response.getValue(name, i);
		}
		return values;
	}

	public String[] getNames() {
		return column("exchange_type");
	}

	public String[] getTypes() {
		return column("exchange_code");
	}

	public String[] getFlags() {
		return column("exchange_flag");
	}

	/**
	 * 把各交易所的交易编码与席位号存入账号
	 */
	public void applyTo(AccountInfo account) {
		// Calls setStockAccount once per record, keyed by that record's exchange_type.
		for (int i = 0; i < response.getRecordCount(); i++) {
			account.setStockAccount(response.getValue("exchange_type", i), response.getValue("stock_account", i),
					response.getValue("seat_no", i));
		}
	}

	public void updateAccount(AccountInfo account) {
		// Same effect as applyTo.
		applyTo(account);
	}
}
