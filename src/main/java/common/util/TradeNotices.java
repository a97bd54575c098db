/*
 * Tells the user the account lacks conditional orders, in a dialog titled with the app name whose
 * OK button only dismisses.
 */
package common.util;

import android.content.Context;

import com.lorsaren.R;
import com.util.TradeDialog;

/**
 * 交易功能的提示
 */
public final class TradeNotices {
	private TradeNotices() {
	}

	/** 账号未开通条件单 */
	public static void showUnavailable(Context context) {
		TradeDialog.showTitledMessage(context, context.getString(R.string.app_name), context.getString(R.string.condDisableHint));
	}
}
