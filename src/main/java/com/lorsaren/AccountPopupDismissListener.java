/*
 * When the account popup closes, rotates the arrow back with an animation that pivots on the
 * arrow's centre.
 */
package com.lorsaren;

import android.widget.PopupWindow;

/**
 * 账号列表关闭时箭头转回
 *
 */
final class AccountPopupDismissListener implements PopupWindow.OnDismissListener {
	final JMain main;

	AccountPopupDismissListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onDismiss() {
		// Half the width and height give the pivot point.
		main.accountArrow.startAnimation(JMain.createArrowResetAnimation(main.accountArrow.getWidth() / 2, main.accountArrow.getHeight() / 2));
	}
}
