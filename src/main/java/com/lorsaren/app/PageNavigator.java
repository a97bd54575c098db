/*
 * A lazily created singleton that routes navigation from the stock detail screen. toTradeLogin
 * opens TradeLoginActivity unless TradeConfig.OPEN_TRADE is set. navigate uses it so that page 400
 * goes to trade login when that is needed, and to TradeActivity otherwise.
 */
package com.lorsaren.app;

import android.app.Activity;
import android.content.Intent;

import com.brilaria.util.TradeConfig;
import com.lorsaren.R;
import com.lorsaren.trade.TradeActivity;
import com.lorsaren.trade.TradeLoginActivity;

/**
 * 从个股详情打开其它页面：400 为交易（已登录交易时打开交易页，否则交易登录）；买入、卖出、条件单未登录交易时也先交易登录
 *
 */
public final class PageNavigator {
	private static PageNavigator instance;

	/**
	 * synchronized makes concurrent first calls create only one instance.
	 */
	public static synchronized PageNavigator getInstance() {
		if (instance == null) {
			instance = new PageNavigator();
		}
		return instance;
	}

	public void navigate(Activity activity, int page) {
		// Any page other than 400 returns at once. For 400, a true result means the login screen
		// was opened instead of the trade page.
		if (page != 400 || toTradeLogin(activity, "")) {
			return;
		}
		activity.startActivity(new Intent(activity, TradeActivity.class));
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
	}

	/**
	 * 未登录交易时打开交易登录并返回 true（登录后 title 为 conditionDeal 时打开条件单页，否则交易页）；已登录时返回 false
	 */
	public boolean toTradeLogin(Activity activity, String title) {
		if (TradeConfig.OPEN_TRADE) {
			return false;
		}
		Intent intent = new Intent(activity, TradeLoginActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("context", "");
		intent.putExtra("iType", 122);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
		return true;
	}
}
