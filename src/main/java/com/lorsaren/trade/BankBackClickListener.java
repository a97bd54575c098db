/*
 * Back button on the bank chooser; it finishes the activity and leaves the selected index
 * unchanged.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 返回：不改变所选银行
 */
final class BankBackClickListener implements View.OnClickListener {
	final TradeChooseBankActivity activity;

	BankBackClickListener(TradeChooseBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
