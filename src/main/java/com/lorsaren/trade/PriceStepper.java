/*
 * Static helpers for the order page's plus and minus buttons: step moves the price by one
 * priceUnit and stepAmount moves the amount by one. Each writes the result back and puts the
 * cursor at its end.
 */
package com.lorsaren.trade;

import java.math.BigDecimal;

import common.util.Codec;

/**
 * 价格按最小变动单位加减：框中不是数字（对手价或空）时从最新价起算，最新价也没有时从卖价（买入）或买价（卖出）起算
 */
final class PriceStepper {
	private PriceStepper() {
	}

	static void step(TradeOrderPage page, int sign) {
		String text = page.priceEdit.getText().toString();
		if (!Codec.isNumber(text, true)) {
			text = page.latestPriceView.getText().toString();
			if (!Codec.isNumber(text, true)) {
				text = (page.direction == 0 ? page.sellPriceView : page.buyPriceView).getText().toString();
			}
		}
		if (!Codec.isNumber(text, true)) {
			return;
		}
		BigDecimal unit = new BigDecimal(String.valueOf(page.priceUnit)).stripTrailingZeros();
		BigDecimal price = new BigDecimal(text).add(unit.multiply(BigDecimal.valueOf(sign)));
		// A step below zero is clamped to 0.
		if (price.signum() < 0) {
			price = BigDecimal.ZERO;
		}
		// A unit such as 10 strips to scale -1, so the scale is floored at 0. For example, 3520.5
		// minus a unit of 1 gives 3519.5, which rounds half up to 3520 at scale 0.
		String result = price.setScale(Math.max(0, unit.scale()), BigDecimal.ROUND_HALF_UP).toPlainString();
		page.priceEdit.setText(result);
		page.priceEdit.setSelection(result.length());
	}

	/** 数量加减 1，不小于 1 */
	static void stepAmount(TradeOrderPage page, int sign) {
		String text = page.amountEdit.getText().toString();
		// Text that is not a number counts as 0, so both plus and minus give 1.
		int amount = Codec.isNumber(text, false) ? Codec.toInt(text) : 0;
		String result = String.valueOf(Math.max(1, amount + sign));
		page.amountEdit.setText(result);
		page.amountEdit.setSelection(result.length());
	}
}
