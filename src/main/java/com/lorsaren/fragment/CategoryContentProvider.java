package com.lorsaren.fragment;

import android.view.View;

/**
 * 为标签栏提供每个标签的页面和初始选中的标签
 *
 */
public interface CategoryContentProvider {
	/**
	 * 标签 title（第 position 个）的页面，返回 null 时显示默认文字
	 */
	View createCategoryView(String title, int position);

	/**
	 * 初始选中的标签，越界时选中第一个
	 */
	int getInitialPosition(String[] categories);
}
