/*
 * Told true when a page's popup menu opens and false when it closes.
 */
package com.lorsaren.taxis;

/**
 * 页面的弹出菜单显示或关闭
 */
public interface MenuVisibilityListener {
	void onVisibilityChanged(boolean isMenuVisible);
}
