/*
 * Sell click: ignored when the throttle reports a click too soon after the last; otherwise sets
 * direction 1 and sends the order.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * 卖出按钮：校验后下单，500 毫秒内的连击只算一次
 */
final class DelayedLoadTask implements View.OnClickListener {
	final TradeOrderPage page;

	DelayedLoadTask(TradeOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		if (!page.throttle.isTooFast()) {
			page.direction = 1;
			TradeOrderPage.sendOrder(page);
		}
	}
}
