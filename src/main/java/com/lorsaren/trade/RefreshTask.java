/*
 * Click listener whose only action is asking the login fragment to open its server selection.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 交易服务器按钮：打开服务器选择
 */
final class RefreshTask implements View.OnClickListener {
	final TradeLoginFragment fragment;

	RefreshTask(TradeLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.openServerSelect();
	}
}
