/*
 * Entry activity that forwards straight to the login screen.
 */
package com.lorsaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动界面：转到登录界面，启动参数一并转过去
 *
 */
public class GuideHelperActivityForFirstLogin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, JMain.class);
		// Copies launch extras only when there are any.
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		// Finishes at once so this screen leaves no back-stack entry.
		finish();
	}
}
