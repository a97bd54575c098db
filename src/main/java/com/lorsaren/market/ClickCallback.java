/*
 * Handles the answer to the weak-password prompt. A `which` value of 1 opens the trade-password
 * change screen, passing extra type 1 and expecting a result under request code 1030. Any other
 * value only records tracking code 34823.
 */
package com.lorsaren.market;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.trade.ModifyTradePasswordActivity;

/**
 * 弱密码提示：选“修改密码”（which 为 1）打开修改交易密码（结果回到 1030），否则发 34823
 *
 */
final class ClickCallback implements DialogInterface.OnClickListener {
	private final QuoteActivity activity;

	ClickCallback(QuoteActivity activity) {
		this.activity = activity;
	}

	/**
	 * Static so the quote screen can also open the password screen without a dialog. The animation
	 * call must come right after `startActivityForResult` to apply to this transition.
	 */
	static void modifyPassword(QuoteActivity activity) {
		Intent intent = new Intent(activity, ModifyTradePasswordActivity.class);
		intent.putExtra("type", 1);
		activity.startActivityForResult(intent, 1030);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
			modifyPassword(activity);
		} else {
			ActionTracker.track(34823);
		}
	}
}
