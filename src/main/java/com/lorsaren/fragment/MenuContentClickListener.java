/*
 * Click listener that dismisses its FloatingMenu on every click of the view it is attached to.
 */
package com.lorsaren.fragment;

import android.view.View;

final class MenuContentClickListener implements View.OnClickListener {
	final FloatingMenu menu;

	MenuContentClickListener(FloatingMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View view) {
		// 点击菜单空白处关闭菜单
		this.menu.dismiss();
	}
}
