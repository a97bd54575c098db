/*
 * Base activity whose `finishWithSelection` closes the screen with a slide-out-to-bottom exit
 * animation instead of the default one.
 */
package com.lorsaren.market;

import android.app.Activity;

import com.lorsaren.R;

/**
 * 从底部滑入的子界面，选定后滑出
 */
public class FinishAnimationActivity extends Activity {
	protected void finishWithSelection() {
		finish();
		overridePendingTransition(R.anim.push_none, R.anim.push_bottom_out);
	}
}
