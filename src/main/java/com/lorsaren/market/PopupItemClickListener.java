/*
 * Dismisses the popup first, then forwards `actions[position]` to the title view's listener if one
 * is set. Because the action is looked up by list position, the actions array must line up with
 * the popup's rows.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * 弹出菜单的项目点击：关闭菜单，把项目的动作交给标题栏的监听
 *
 */
final class PopupItemClickListener implements AdapterView.OnItemClickListener {
	private final SymbolDetailTitleView titleView;
	private final int[] actions;

	PopupItemClickListener(SymbolDetailTitleView titleView, int[] actions) {
		this.titleView = titleView;
		this.actions = actions;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		titleView.dismissPopup();
		if (titleView.listener != null) {
			titleView.listener.onTitleAction(actions[position]);
		}
	}
}
