/*
 * Button whose text shows the side on the first line and the last price on the second. Every
 * setter rebuilds the text at once.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 下单按钮：两行，上为方向（买入/卖出），下为价格
 */
public class TradeOrderButton extends Button {
	private static final String[] SIDES = { "买入", "卖出" };
	/**
	 * Index into SIDES, so only 0 and 1 are valid. Any other value makes update() throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int side = 0;
	private String price = "-";

	public TradeOrderButton(Context context) {
		super(context);
	}

	public TradeOrderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reset() {
		// Clears the price and press state but keeps the side.
		price = "-";
		setPressed(false);
		setEnabled(true);
		update();
	}

	/** 0 买入，1 卖出 */
	public void setSide(int side) {
		this.side = side;
		update();
	}

	public void setPrice(String price) {
		this.price = price;
		update();
	}

	/** 最后一次 setPrice 的文字 */
	public String getPrice() {
		return price;
	}

	private void update() {
		// Example: side 1 and price "3500" give "卖出" above "3500".
		setText(SIDES[side] + "\n" + price);
	}
}
