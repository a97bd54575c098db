/*
 * Mutable holder for trading credentials, plus a map from exchange type to a two-element array of
 * trading code and seat number.
 */
package com.brilaria.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易账号：资金账号、登录密码，以及各交易所（exchange_type）的交易编码与席位号
 *
 */
public final class AccountInfo {
	private String account = "";

	private String password = "";

	private String fundAccount = "";

	private final Map<String, String[]> stockAccounts = new HashMap<String, String[]>();

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
	}

	/**
	 * 保存交易所的交易编码与席位号
	 */
	public void setStockAccount(String exchangeType, String stockAccount, String seatNo) {
		// A repeated exchange type replaces the earlier pair.
		stockAccounts.put(exchangeType, new String[] { stockAccount, seatNo });
	}

	/**
	 * 交易所的 {交易编码, 席位号}，未知交易所为 {"", ""}
	 */
	public String[] getStockAccounts(String exchangeType) {
		String[] accounts = stockAccounts.get(exchangeType);
		// The stored array itself is returned, so changes by the caller alter this account; an
		// unknown exchange gets a fresh pair on each call.
		return accounts != null ? accounts : new String[] { "", "" };
	}
}
