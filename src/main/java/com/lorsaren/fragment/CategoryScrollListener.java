/*
 * Forwards every scroll change of the horizontal category strip to ViewPagerBar.updateEdges and
 * adds no logic of its own.
 */
package com.lorsaren.fragment;

import com.lorsaren.widget.NewHorizontalScrollView;

final class CategoryScrollListener implements NewHorizontalScrollView.ScrollListener {
	final ViewPagerBar bar;

	CategoryScrollListener(ViewPagerBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onScrollChanged() {
		this.bar.updateEdges();
	}
}
