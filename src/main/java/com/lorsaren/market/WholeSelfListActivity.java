/*
 * Forwards straight to QuoteActivity with the incoming selfChanged flag, which defaults to false,
 * and then closes itself without showing any UI.
 */
package com.lorsaren.market;

import android.content.Intent;
import android.os.Bundle;

import com.lorsaren.ActivityInterface;

/**
 * 全部自选：自选列表在主界面的自选页，带着 selfChanged 回到那里刷新
 */
public class WholeSelfListActivity extends ActivityInterface {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, QuoteActivity.class);
		intent.putExtra("selfChanged", getIntent().getBooleanExtra("selfChanged", false));
		// With CLEAR_TOP plus SINGLE_TOP, an existing QuoteActivity in the task is brought to the
		// top and gets this intent through onNewIntent instead of being created again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
