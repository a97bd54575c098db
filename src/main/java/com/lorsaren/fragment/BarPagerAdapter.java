/*
 * Serves the bar's pageViews list as ViewPager pages, using each prebuilt view itself as the page
 * key and moving it into the pager if it currently has another parent.
 */
package com.lorsaren.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

final class BarPagerAdapter extends PagerAdapter {
    final ViewPagerBar bar;

    BarPagerAdapter(ViewPagerBar bar) {
        this.bar = bar;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
    }

    @Override
    public final int getCount() {
        return this.bar.pageViews.size();
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        View page = (View)this.bar.pageViews.get(position);
        // A view can have only one parent, so it is detached from any previous parent before being
        // added at index 0.
        if (page.getParent() == null) {
            ((ViewPager)container).addView(page, 0);
        } else {
            ((ViewGroup)page.getParent()).removeView(page);
            ((ViewPager)container).addView(page, 0);
        }

        return page;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
