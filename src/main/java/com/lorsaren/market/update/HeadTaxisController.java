package com.lorsaren.market.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 图表页顶部的行情表头；横屏时收起，让出图表的高度
 *
 */
public class HeadTaxisController {
	private final ViewGroup container;
	final Activity activity;

	public HeadTaxisController(ViewGroup container, Activity activity) {
		this.container = container;
		this.activity = activity;
	}

	public void onLandscape() {
		container.setVisibility(View.GONE);
	}

	public void onPortrait() {
		container.setVisibility(View.VISIBLE);
	}
}
