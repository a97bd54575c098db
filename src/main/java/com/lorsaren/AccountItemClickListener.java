/*
 * Fills the login fields from the saved account chosen in the popup list, then closes the popup.
 */
package com.lorsaren;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中保存的账号：填入账号和它的密码，关闭列表
 *
 */
final class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final JMain main;

	AccountItemClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes savedNames directly, so the list must show names in that same order.
		String name = (String) main.savedNames.get(position);
		main.loginNameEdit.setText(name);
		// Puts the cursor at the end of the filled-in name.
		main.loginNameEdit.setSelection(name.length());
		main.loginPwdEdit.setText(main.accountStore.getPassword(name));
		main.accountPopup.dismiss();
	}
}
