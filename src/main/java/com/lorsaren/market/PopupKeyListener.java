/*
 * Closes the popup on back or menu and consumes those keys so the screen beneath does not also
 * handle them. Other keys return false and pass on.
 */
package com.lorsaren.market;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回键、菜单键关闭弹出菜单
 *
 */
final class PopupKeyListener implements View.OnKeyListener {
	private final SymbolDetailTitleView titleView;

	PopupKeyListener(SymbolDetailTitleView titleView) {
		this.titleView = titleView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			titleView.dismissPopup();
			return true;
		}
		return false;
	}
}
