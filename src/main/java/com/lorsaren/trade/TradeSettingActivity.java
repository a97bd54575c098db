/*
 * Settings screen. onCreate loads TradeSettings and copies them into the checkboxes, price radios
 * and edits. Save checks the input, writes the fields back, saves and finishes with result 6509.
 * Logout sends the TradeManager logout and waits for message 34851 before finishing with
 * RESULT_OK. The back button finishes with no result set.
 */
package com.lorsaren.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brilaria.session.TradeManager;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;

import common.util.Codec;

/**
 * 交易设置：保存后返回 6509（下单页重读价格变动单位）；退出交易（205）在交易服务器应答（34851）后返回 RESULT_OK，
 * 调用方随即清除会话（清除会丢掉尚未发出的请求）
 */
public class TradeSettingActivity extends ActivityInterface implements View.OnClickListener {
	private TradeSettings settings;
	private CheckBox confirmBox;
	private CheckBox autoRefreshBox;
	private RadioButton customPriceRadio;
	private EditText customPriceEdit;
	private EditText defaultAmountEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_setting);
		settings = TradeSettings.load(this);
		confirmBox = (CheckBox) findViewById(R.id.cb_confirm_order);
		autoRefreshBox = (CheckBox) findViewById(R.id.cb_auto_refresh);
		customPriceRadio = (RadioButton) findViewById(R.id.rb_price_custom);
		customPriceEdit = (EditText) findViewById(R.id.et_custom_price);
		defaultAmountEdit = (EditText) findViewById(R.id.et_default_amount);
		// Stored flags are ints where 1 means checked and any other value means unchecked;
		// priceMode 1 selects the custom price radio and any other value selects the contract
		// price radio.
		confirmBox.setChecked(settings.showConfirmRequest == 1);
		autoRefreshBox.setChecked(settings.autoRefresh == 1);
		customPriceRadio.setChecked(settings.priceMode == 1);
		((RadioButton) findViewById(R.id.rb_price_contract)).setChecked(settings.priceMode != 1);
		customPriceEdit.setText(settings.customPrice);
		defaultAmountEdit.setText(settings.defaultAmount);
		findViewById(R.id.back_id).setOnClickListener(this);
		findViewById(R.id.btn_setting_save).setOnClickListener(this);
		findViewById(R.id.btn_trade_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_setting_save) {
			String price = customPriceEdit.getText().toString();
			String amount = defaultAmountEdit.getText().toString();
			// The custom price is checked only when its radio is selected. The default amount is
			// always checked and must be a whole number above zero, so "0" is rejected.
			if (customPriceRadio.isChecked() && !Codec.checkPrice(price)) {
				ActionTracker.showToast(getString(R.string.hint_error_order_price));
				return;
			} else if (!Codec.isNumber(amount, false) || Codec.toInt(amount) <= 0) {
				ActionTracker.showToast(getString(R.string.hint_error_order_amount));
				return;
			}
			settings.showConfirmRequest = confirmBox.isChecked() ? 1 : 0;
			settings.autoRefresh = autoRefreshBox.isChecked() ? 1 : 0;
			settings.priceMode = customPriceRadio.isChecked() ? 1 : 0;
			// The price text is stored even in contract price mode, where it was not checked.
			settings.customPrice = price;
			settings.defaultAmount = amount;
			settings.save();
			setResult(6509);
			finish();
		} else if (id == R.id.btn_trade_logout) {
			// The screen stays open; onMessage finishes it once 34851 arrives.
			TradeManager.getInstance().logout();
		} else {
			finish();
		}
	}

	@Override
	public void onMessage(int what) {
		if (what == 34851) {
			// 已退出交易
			ActionTracker.showToast(contextText);
			setResult(RESULT_OK);
			finish();
		}
	}
}
