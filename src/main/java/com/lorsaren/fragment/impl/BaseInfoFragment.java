/*
 * Base for info pages. It holds a category and a pager callback set by the host, reports page type
 * 28928, and by default has no content. InfoCategory pairs a numeric id, read directly, with a
 * name read through getName.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.widget.SlideLinearLayout;

/**
 * 资讯页的基类。category（资讯分类）与 pagerCallback（翻页回调）由宿主设置
 *
 */
public abstract class BaseInfoFragment extends BaseFragment {
	/**
	 * 资讯分类：分类号与名称
	 */
	public static final class InfoCategory {
		public final int id;
		private final String name;

		public InfoCategory(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * 宿主提供左右滑动的处理
	 */
	public interface PagerCallback {
		SlideLinearLayout.SlideListener getSlideListener();
	}

	protected InfoCategory category;

	protected PagerCallback pagerCallback;

	public void setCategory(InfoCategory category) {
		this.category = category;
	}

	public void setPagerCallback(PagerCallback callback) {
		this.pagerCallback = callback;
	}

	/**
	 * 页面有内容可显示
	 */
	public boolean hasContent() {
		// Subclasses override this to report content; the base always answers false.
		return false;
	}

	@Override
	public int getPageType() {
		return 28928;
	}
}
