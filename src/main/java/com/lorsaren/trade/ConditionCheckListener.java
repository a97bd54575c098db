/*
 * Saves the check state as warnOnCondition. Settings are loaded fresh on each change, so other
 * saved fields are kept.
 */
package com.lorsaren.trade;

import android.widget.CompoundButton;

/**
 * 条件单是否同时生成价格预警，存入交易设置
 */
final class ConditionCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ConditionOrderPage page;

	ConditionCheckListener(ConditionOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		TradeSettings settings = TradeSettings.load(page.context);
		settings.warnOnCondition = isChecked;
		settings.save();
	}
}
