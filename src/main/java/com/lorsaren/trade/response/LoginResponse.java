/*
 * Reads login fields from the first record of a login reply, one getter per field, without caching
 * or converting any value.
 */
package com.lorsaren.trade.response;

import com.brilaria.session.ResponseMessage;

/**
 * 登录（200）应答：fund_account、account、client_name、session_no、func_list（逗号分隔的可用功能号）、
 * banner（登录公告）、weak_pwd_flag（"1" 弱密码提示，"2" 弱密码须修改）、weak_pwd_msg
 *
 */
public final class LoginResponse {
	private final ResponseMessage response;

	public LoginResponse(ResponseMessage response) {
		this.response = response;
	}

	public String getFundAccount() {
		return response.getValue("fund_account", 0);
	}

	public String getAccount() {
		return response.getValue("account", 0);
	}

	public String getAccountName() {
		return response.getValue("client_name", 0);
	}

	public String[] getAccountRecords() {
		// Splits func_list on commas, so "a,b" gives {"a","b"}. String.split drops trailing empty
		// strings.
		return response.getValue("func_list", 0).split(",");
	}

	public String getSessionKey() {
		return response.getValue("session_no", 0);
	}

	public String getBannerText() {
		return response.getValue("banner", 0);
	}

	public String getWeakPasswordFlag() {
		return response.getValue("weak_pwd_flag", 0);
	}

	public String getWeakPasswordMessage() {
		return response.getValue("weak_pwd_msg", 0);
	}
}
