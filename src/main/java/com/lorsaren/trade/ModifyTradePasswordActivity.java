/*
 * Form for changing the trade password. Submit checks that both fields are filled, then calls
 * TradeManager.changePassword. handleUiMessage reacts to the 6001 reply, either returning the
 * result or showing the server's text.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilaria.session.TradeManager;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;

import lib.util.ChartTypes;

/**
 * 修改交易密码（extra type 为 1）：原密码与新密码交给 TradeManager.changePassword（210），
 * 应答 6001 的 what 为 0 时返回 RESULT_OK，extra modify_password_success 为 true、message 为服务器的提示
 *
 */
public class ModifyTradePasswordActivity extends ActivityInterface implements View.OnClickListener {
	private EditText oldPasswordInput;

	private EditText newPasswordInput;

	private TextView tipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_trade_password);
		oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
		newPasswordInput = (EditText) findViewById(R.id.et_new_password);
		tipText = (TextView) findViewById(R.id.tv_modify_tip);
		findViewById(R.id.back_id).setOnClickListener(this);
		findViewById(R.id.submit_id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only back and submit use this listener, so any click other than submit closes the
		// screen.
		if (v.getId() != R.id.submit_id) {
			finish();
			return;
		}
		String oldPassword = oldPasswordInput.getText().toString();
		String newPassword = newPasswordInput.getText().toString();
		// An empty old password is reported first; neither password is trimmed.
		if (oldPassword.equals("")) {
			tipText.setText("请输入原密码");
		} else if (newPassword.equals("")) {
			tipText.setText("请输入新密码");
		} else {
			ChartTypes.hideKeyboard(this);
			tipText.setText("");
			ActionTracker.track(86);
			TradeManager.getInstance().changePassword(oldPassword, newPassword);
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Messages of other types get only the base class handling above.
		if (msg.arg1 != 6001) {
			return;
		}
		String text = (String) msg.obj;
		// what 0 means success: toast, RESULT_OK carrying the message, then finish. Any other
		// value keeps the screen open and shows the text.
		if (msg.what == 0) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			Intent data = new Intent();
			data.putExtra("modify_password_success", true);
			data.putExtra("message", text);
			setResult(RESULT_OK, data);
			finish();
		} else {
			tipText.setText(text);
		}
	}
}
