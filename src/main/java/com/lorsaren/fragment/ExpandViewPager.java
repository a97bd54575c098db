/*
 * A ViewPager whose swiping can be switched off; it starts enabled. While pagingEnabled is false,
 * both touch methods return false without calling super. The pager then neither intercepts nor
 * handles touches, so its children still receive them.
 */
package com.lorsaren.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动翻页的 ViewPager
 *
 */
public class ExpandViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public ExpandViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}
}
