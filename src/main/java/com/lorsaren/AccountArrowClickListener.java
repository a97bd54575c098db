/*
 * Click handler for the account dropdown arrow. It closes an open popup, otherwise hides the
 * keyboard first or opens the saved-account popup directly.
 */
package com.lorsaren;

import android.view.View;

/**
 * 账号框的下拉箭头：打开或关闭保存的账号列表；软键盘弹出时先收起软键盘，收起后再打开
 *
 */
final class AccountArrowClickListener implements View.OnClickListener {
	final JMain main;

	AccountArrowClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		// There is nothing to show without saved accounts, so the click is ignored.
		if (main.savedNames.isEmpty()) {
			return;
		}
		if (main.accountPopup != null && main.accountPopup.isShowing()) {
			main.accountPopup.dismiss();
		} else if (main.keyboardShown) {
			// pendingOpen is set before hiding the keyboard so the popup can open once the
			// keyboard is gone.
			main.pendingOpen = true;
			JMain.hideSoftInput(main);
		} else {
			JMain.showAccountPopup(main);
		}
	}
}
