/*
 * Prepares the authentication server list through main.loadServerList, then opens RegisterActivity
 * with request code 125 so its result comes back to main.
 */
package com.lorsaren;

import android.content.Intent;
import android.view.View;

/**
 * “注册”：准备认证服务器列表，打开注册界面（请求 125）
 *
 */
final class RegisterClickListener implements View.OnClickListener {
	final JMain main;

	RegisterClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		main.loadServerList();
		main.startActivityForResult(new Intent(main, RegisterActivity.class), 125);
	}
}
