/*
 * Default RiskTipFragment callback. Confirming with the box unchecked shows a toast; confirming
 * with it checked calls showTradePosition on the fragment's activity, which must be an
 * ActivityInterface; cancelling does nothing.
 */
package com.lorsaren.trade;

import android.widget.Toast;

import com.lorsaren.ActivityInterface;

/**
 * 主界面交易页上风险揭示书的默认回调：同意后再次打开交易位置，主界面即以交易登录替换风险揭示书；取消时不动
 */
final class TradePositionCallback implements RiskTipFragment.RiskTipCallback {
	final RiskTipFragment fragment;

	TradePositionCallback(RiskTipFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm(int checked) {
		if (checked == 0) {
			Toast.makeText(fragment.getActivity(), "请先阅读并勾选确认", Toast.LENGTH_SHORT).show();
		} else {
			((ActivityInterface) fragment.getActivity()).showTradePosition();
		}
	}

	@Override
	public final void onCancel() {
	}
}
