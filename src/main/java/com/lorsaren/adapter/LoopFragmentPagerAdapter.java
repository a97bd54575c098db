/*
 * Pages over a fixed fragment list as if it were endless. The count is Integer.MAX_VALUE, and each
 * position maps to a list index by modulo; with 3 fragments, position 7 gives index 1.
 */
package com.lorsaren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 循环翻页：固定的几个页面轮流出现，位置 p 对应第 p % n 个页面
 *
 */
public class LoopFragmentPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList fragments;

	/**
	 * The list must hold at least one fragment, because getItem and getItemId divide by its size.
	 */
	public LoopFragmentPagerAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * No modulo is applied here, so index must already lie within the list.
	 */
	public Fragment getFragmentAt(int index) {
		return (Fragment) fragments.get(index);
	}

	@Override
	public Fragment getItem(int position) {
		return getFragmentAt(position % fragments.size());
	}

	/**
	 * 同一页面在各位置上用同一个编号，FragmentManager 据此找回已加入的页面，不会重复加入
	 */
	@Override
	public long getItemId(int position) {
		return position % fragments.size();
	}

	/**
	 * 当前页和两侧的页面正好是全部页面，一直留着：移出的位置和新加的位置是同一页面，卸下它会卸下要显示的页面。
	 * 它的视图没有重新加入，ViewPager 不会自己重新布局，所以在这里要求布局，把它排到新的位置上
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.requestLayout();
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
}
