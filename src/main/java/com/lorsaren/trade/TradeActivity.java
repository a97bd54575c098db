/*
 * Activity around TradeFragment. onCreate sets the title, wires the back and settings buttons, and
 * adds a new fragment primed with the page name and order type from the intent. Results reach
 * fragment.onResult three ways: search picks through onNewIntent as 1666, UI messages by their
 * arg1, and activity results for 8024 and 1002.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brilaria.session.TradeManager;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

/**
 * 交易界面：承载 TradeFragment，打开 "pageName" 所指的交易页，"type" 为委托类型；
 * 交易消息（及其附带的应答）都交给 TradeFragment
 */
public class TradeActivity extends ActivityInterface implements View.OnClickListener {
	TradeFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		((TextView) findViewById(R.id.title_id)).setText(title == null || title.equals("") ? getString(R.string.trade) : title);
		findViewById(R.id.back_id).setOnClickListener(this);
		findViewById(R.id.btn_trade_setting).setOnClickListener(this);
		fragment = new TradeFragment();
		// The pending values are set before the fragment is added, so they are in place by the
		// time it attaches.
		fragment.setPendingPageName(intent.getStringExtra("pageName"));
		fragment.setPendingOrderType(intent.getIntExtra("type", 0));
		getSupportFragmentManager().beginTransaction().add(R.id.trade_container, fragment).commit();
	}

	/**
	 * 下单页选中的合约（搜索界面带回 selectIndex、selfSelected），如主界面那样以 1666 交给下单页
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int selectIndex = intent.getIntExtra("selectIndex", -1);
		// -1 is the default when the extra is absent, so intents without a pick are ignored.
		if (selectIndex != -1) {
			Bundle data = new Bundle();
			data.putBoolean("isSelfSelected", intent.getBooleanExtra("selfSelected", false));
			data.putInt("index", selectIndex);
			fragment.onResult(1666, data);
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.arg1 == 34849) {
			// 交易登录已过期
			TradeManager.getInstance().clearSession();
			finish();
		} else if (msg.arg1 != 86 && msg.arg1 != 87 && fragment != null && fragment.isAdded()) {
			fragment.onResult(msg.arg1, msg.obj);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_id) {
			finish();
		} else {
			// Any click other than back counts as the settings button; request code 1002 links the
			// result to onActivityResult.
			startActivityForResult(new Intent(this, TradeSettingActivity.class), 1002);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8024 && resultCode == RESULT_OK) {
			// The bank index is boxed as an Integer for onResult and is 0 when the extra is
			// missing.
			fragment.onResult(8024, Integer.valueOf(data.getIntExtra("selecteBankIndex", 0)));
		} else if (requestCode == 1002 && resultCode == RESULT_OK) {
			// 已退出交易
			TradeManager.getInstance().clearSession();
			finish();
		} else if (requestCode == 1002 && resultCode == 6509) {
			fragment.onResult(6509, null);
		}
	}
}
