/*
 * Activity with no UI that rebuilds the incoming extras through `PushParams`, forwards them to
 * either `QuoteActivity` or `JMain`, and finishes at once.
 */
package com.lorsaren.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsaren.JMain;
import com.lorsaren.app.render.RenderFlags;
import com.lorsaren.service.PushParams;

/**
 * 通知栏、推送进入程序：主界面在运行时把参数交给主界面，否则先到登录界面，登录后再转给主界面
 *
 */
public class JQuoteToMC extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		// `CLEAR_TOP` with `SINGLE_TOP` reuses an existing `QuoteActivity`, delivering the extras
		// through its `onNewIntent` and closing any screens above it.
		if (RenderFlags.active) {
			intent = new Intent(this, QuoteActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			intent = new Intent(this, JMain.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtras(new PushParams(getIntent().getExtras()).toBundle());
		startActivity(intent);
		finish();
	}
}
