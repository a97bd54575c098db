/*
 * Handles a tap on one category tab: if that tab is not already the current page, it highlights
 * the tab without notifying the category listener, moves the pager there and reports the tap
 * through ChartTypes.
 */
package com.lorsaren.fragment;

import android.view.View;

import lib.util.ChartTypes;

final class CategoryClickListener implements View.OnClickListener {
    final ViewPagerBar bar;

    private final int index;

    CategoryClickListener(ViewPagerBar bar, int index) {
        this.bar = bar;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        if (this.bar.viewPager.getCurrentItem() != this.index) {
            this.bar.selectCategory(this.index, false);
            this.bar.viewPager.setCurrentItem(this.index);
            ChartTypes.onTabClick(this.bar.getContext());
        }

    }
}
