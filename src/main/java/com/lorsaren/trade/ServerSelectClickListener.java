package com.lorsaren.trade;

import android.view.View;

/**
 * 交易服务器按钮：打开服务器选择
 */
final class ServerSelectClickListener implements View.OnClickListener {
	final TradeLoginFragment fragment;

	ServerSelectClickListener(TradeLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.openServerSelect();
	}
}
