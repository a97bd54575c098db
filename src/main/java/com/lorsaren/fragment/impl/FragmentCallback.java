/*
 * Hooks on the host that a page calls: title bar visibility, search, and a ready signal.
 */
package com.lorsaren.fragment.impl;

/**
 * 页面通知宿主界面（行情主界面）的回调
 *
 */
public interface FragmentCallback {
	void showTitleBar();

	void hideTitleBar();

	/**
	 * 打开搜索，选中的证券加入自选
	 */
	void openSearch();

	void onFragmentReady();
}
