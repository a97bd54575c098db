/*
 * Buy click: ignored when the throttle reports a click too soon after the last; otherwise sets
 * direction 0 and sends the order.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 买入按钮：校验后下单，500 毫秒内的连击只算一次
 */
final class BuyPriceListener implements View.OnClickListener {
	final TradeOrderPage page;

	BuyPriceListener(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		if (!page.throttle.isTooFast()) {
			page.direction = 0;
			TradeOrderPage.sendOrder(page);
		}
	}
}
