/*
 * Wraps a bank-account reply and copies its records into a table of strings, one row per record.
 * Each row has eight cells taken in COLUMNS order.
 */
package com.lorsaren.trade.response;

import com.brilaria.session.ResponseMessage;

/**
 * 银行账号（602）应答，每个银行账号一行，按 COLUMNS 的顺序取成数组：
 * [1] 银行代码，[2] 银行名称，[3] 银行账号，[7] 银行网点
 *
 */
public final class BankAccountResponse {
	private static final String[] COLUMNS = { "money_type", "bank_code", "bank_name", "bank_account", "fund_account",
			"client_name", "bank_status", "bank_branch_id" };

	private final ResponseMessage response;

	public BankAccountResponse(ResponseMessage response) {
		this.response = response;
	}

	public int getCount() {
		return response.getRecordCount();
	}

	public String[][] getAccounts() {
		// Row i, cell j holds COLUMNS[j] of record i. With zero records the result is an empty
		// outer array.
		String[][] accounts = new String[getCount()][COLUMNS.length];
		for (int row = 0; row < accounts.length; row++) {
			for (int i = 0; i < COLUMNS.length; i++) {
				accounts[row][i] = response.getValue(COLUMNS[i], row);
			}
		}
		return accounts;
	}
}
