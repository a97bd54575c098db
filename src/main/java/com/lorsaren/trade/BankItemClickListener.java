/*
 * On a bank row click, stores the row position as the selection and redraws the list so the mark
 * moves. It then finishes with that choice.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中一家银行：标记后返回所选序号
 */
final class BankItemClickListener implements AdapterView.OnItemClickListener {
	final TradeChooseBankActivity activity;

	BankItemClickListener(TradeChooseBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIndex = position;
		activity.adapter.notifyDataSetChanged();
		activity.finishWithSelection();
	}
}
