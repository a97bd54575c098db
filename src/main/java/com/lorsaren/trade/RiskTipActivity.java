/*
 * Activity that hosts RiskTipFragment. It reads title, content and type from the intent extras,
 * adds the fragment only when none is already tagged, and sets itself as the callback. Confirm
 * with the box unchecked shows a toast and stays open; confirm with it checked returns RESULT_OK;
 * cancel returns RESULT_CANCELED.
 */
package com.lorsaren.trade;

import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.lorsaren.ActivityInterface;

/**
 * 结算单、风险揭示书确认界面（extras：title、context 为内容、iType）：
 * 勾选并确认返回 RESULT_OK，取消或返回键为 RESULT_CANCELED
 *
 */
public class RiskTipActivity extends ActivityInterface implements RiskTipFragment.RiskTipCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bundle = getIntent().getExtras();
		String title = "";
		String content = "";
		int type = 0;
		// Without extras, empty title and content and type 0 are passed on.
		if (bundle != null) {
			title = bundle.getString("title");
			content = bundle.getString("context");
			type = bundle.getInt("iType");
		}
		// 界面重建时 FragmentManager 已恢复了这一页，不再加入
		RiskTipFragment fragment = (RiskTipFragment) getSupportFragmentManager().findFragmentByTag("RiskTipFragment");
		if (fragment == null) {
			fragment = new RiskTipFragment(title, content, type);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "RiskTipFragment").commit();
		}
		// Set on every create, including for a restored fragment, whose callback would otherwise
		// be the default.
		fragment.setCallback(this);
	}

	@Override
	public void onConfirm(int checked) {
		if (checked == 0) {
			Toast.makeText(this, "请先阅读并勾选确认", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
