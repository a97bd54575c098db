/*
 * Slide listener for the watchlist layout; it receives the slide direction and takes no action for
 * either direction.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.widget.SlideLinearLayout;

/**
 * 自选页的左右滑动：不翻页
 *
 */
final class SelfLayoutListener implements SlideLinearLayout.SlideListener {
	private final SelfListFragment fragment;

	SelfLayoutListener(SelfListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSlide(boolean toLeft) {
	}
}
