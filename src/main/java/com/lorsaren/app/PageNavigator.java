package com.lorsaren.app;

import android.app.Activity;
import android.content.Intent;

import com.brilaria.util.TradeConfig;
import com.lorsaren.R;
import com.lorsaren.trade.TradeActivity;
import com.lorsaren.trade.TradeLoginActivity;

/**
 * 从个股详情打开其它页面：400 为交易（已登录交易时打开交易页，否则交易登录）
 *
 */
public final class PageNavigator {
	private static PageNavigator instance;

	public static synchronized PageNavigator getInstance() {
		if (instance == null) {
			instance = new PageNavigator();
		}
		return instance;
	}

	public void navigate(Activity activity, int page) {
		if (page != 400) {
			return;
		}
		Intent intent = new Intent(activity, TradeConfig.OPEN_TRADE ? TradeActivity.class : TradeLoginActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
	}
}
