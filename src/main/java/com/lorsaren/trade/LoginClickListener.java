/*
 * Checks the trade server, account and password, and shows the first problem in the tip text. When
 * all three pass, it locks the form and hands the login details to TradeManager.
 */
package com.lorsaren.trade;

import android.view.View;

import com.brilaria.session.TradeManager;
import com.brilaria.util.TradeConfig;
import com.garsanex.chart.TradeConnectionStore;

import lib.util.ChartTypes;

/**
 * 交易登录按钮：检查输入，禁用输入框后以所选交易服务器登录
 */
final class LoginClickListener implements View.OnClickListener {
	final TradeLoginFragment fragment;

	LoginClickListener(TradeLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		String account = fragment.accountInput.getText().toString().trim();
		// The password is taken as typed, while the account is trimmed.
		String password = fragment.passwordInput.getText().toString();
		TradeConnectionStore server = TradeConfig.getSharedHelper().tradeServer;
		String error = null;
		if (server.conTradeName.equals("") || server.address.equals("")) {
			error = "请选择交易服务器";
		} else if (account.equals("")) {
			error = "请输入资金账号";
		} else if (password.equals("")) {
			error = "请输入交易密码";
		}
		if (error != null) {
			fragment.setTipErrorColor();
			fragment.tipText.setText(error);
			return;
		}

		ChartTypes.hideKeyboard(fragment.getActivity());
		TradeLoginFragment.disableInputs(fragment);
		// The button stays unclickable, so a second tap can't start another login while this one
		// runs.
		fragment.loginButton.setClickable(false);
		fragment.loginButton.setText("登录中...");
		fragment.setTipNormalColor();
		fragment.tipText.setText("正在连接交易服务器...");

		TradeConfig.getSharedHelper().tradeAccount.account = account;
		TradeManager tradeManager = TradeManager.getInstance();
		tradeManager.ready = true;
		// The array follows the order setLoginInfo reads: account, password, port, address, port.
		tradeManager.setLoginInfo(new String[] { account, password, server.port, server.address, server.port });
	}
}
