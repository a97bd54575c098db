/*
 * Copies the switch state into the static TradeConfig.chooseQuoteServer flag on every change and
 * does nothing else.
 */
package com.lorsaren;

import android.widget.CompoundButton;

import com.brilaria.util.TradeConfig;

/**
 * “选择行情服务器”：选中时登录过程中由用户选择行情服务器（消息 3）
 *
 */
final class QuoteSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final JMain main;

	QuoteSwitchListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TradeConfig.chooseQuoteServer = isChecked;
	}
}
