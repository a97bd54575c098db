/*
 * Forwards ViewPager page events to the owning ViewPagerBar: a page change highlights the matching
 * tab and notifies the category listener, and drag state is reported to the bar's scroll listener
 * as started or idle.
 */
package com.lorsaren.fragment;

import android.support.v4.view.ViewPager;

final class BarPageChangeListener implements ViewPager.OnPageChangeListener {
    final ViewPagerBar bar;

    BarPageChangeListener(ViewPagerBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (this.bar.scrollListener != null) {
            // Idle and settling are both reported as idle.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                this.bar.scrollListener.onScrollStarted();
            } else {
                this.bar.scrollListener.onScrollIdle();
            }
        }

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Passes true so a swipe reports the new page to the category listener, unlike a tab tap,
        // which passes false.
        this.bar.selectCategory(position, true);
    }
}
