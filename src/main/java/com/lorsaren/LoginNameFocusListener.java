/*
 * Focus handler that marks the account row selected while focused and shows the clear icon only
 * with focus and non-empty text; losing focus with text, for example, hides it.
 */
package com.lorsaren;

import android.view.View;

/**
 * 账号框得到焦点时选中账号行；清除图标只在有焦点且不为空时显示
 *
 */
final class LoginNameFocusListener implements View.OnFocusChangeListener {
	final JMain main;

	LoginNameFocusListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		main.accountLine.setSelected(hasFocus);
		main.clearNameButton.setVisibility(hasFocus && main.loginNameEdit.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
