/*
 * Three-dot page indicator laid out as a centered horizontal row; show colours the chosen dot
 * white and the others grey.
 */
package com.lorsaren.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 个股详情的翻页指示：三个圆点，当前页的点为白色
 *
 */
public class ChangePageFlag extends LinearLayout {
	private final View[] dots = new View[3];

	public ChangePageFlag(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Dots are 6dp squares with half that size as left and right margin, e.g. 12 px dots with
		// 6 px margins at density 2.0.
		int size = (int) (6 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new View(context);
			LayoutParams params = new LayoutParams(size, size);
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			addView(dots[i], params);
		}
		// The indicator starts with the first dot highlighted.
		showFirst();
	}

	private void show(int index) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundColor(i == index ? 0xFFFFFFFF : 0xFF666666);
		}
	}

	public final void showFirst() {
		show(0);
	}

	public final void showSecond() {
		show(1);
	}

	public final void showThird() {
		show(2);
	}
}
