/*
 * Click listener for the K-line header with an empty body: the click is taken, but nothing
 * happens.
 */
package com.lorsaren.fragment.impl;

import android.view.View;

/**
 * K线页表头的点击，不作处理（只为不把点击交给图表）
 *
 */
final class HeadClickListener implements View.OnClickListener {
	private final KLineFragment fragment;

	HeadClickListener(KLineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
	}
}
