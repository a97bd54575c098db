/*
 * Checks the phone and SMS fields, then starts a registration through a new LoginAuth and waits
 * for its reply code in onMessage. After a successful start the submit button stays disabled until
 * a failure code enables it again, which blocks repeat submits while a reply is pending.
 */
package com.lorsaren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.garsanex.chart.AuthReplyHandler;
import com.garsanex.chart.LoginAuth;
import com.lorsaren.app.ActionTracker;

/**
 * 注册界面：以手机号码和短信验证码向认证服务器注册（LoginAuth.register）<br>
 * 认证服务器列表由登录界面准备。注册成功（消息 36）时返回 RESULT_OK，附带 userPhoneNum；
 * 被拒绝（1128）时提示服务器的说明，连不上（64）时提示网络
 *
 */
public class RegisterActivity extends ActivityInterface {
	private EditText phoneEdit;
	private EditText smsEdit;
	private Button submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		phoneEdit = (EditText) findViewById(R.id.register_phone_id);
		smsEdit = (EditText) findViewById(R.id.register_sms_id);
		submitButton = (Button) findViewById(R.id.register_submit_id);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	/**
	 * Both fields are trimmed first, so input made only of spaces counts as empty and is rejected
	 * with a toast before any request is sent.
	 */
	private void register() {
		String phone = phoneEdit.getText().toString().trim();
		String sms = smsEdit.getText().toString().trim();
		if (phone.equals("")) {
			ActionTracker.showToast("手机号码不能为空！");
			return;
		}
		if (sms.equals("")) {
			ActionTracker.showToast("验证码不能为空！");
			return;
		}
		// Handler and LoginAuth are linked to each other, and this activity becomes the auth's
		// context, before register is called.
		AuthReplyHandler handler = new AuthReplyHandler();
		LoginAuth auth = new LoginAuth(handler);
		handler.auth = auth;
		auth.context = this;
		// The button is disabled only when register reports that the request started; on false it
		// stays usable for another try.
		if (auth.register(phone, sms)) {
			submitButton.setEnabled(false);
		}
	}

	@Override
	public void onMessage(int what) {
		switch (what) {
		case 36:
			ActionTracker.showToast(contextText);
			Intent data = new Intent();
			// The phone is read again from the field and trimmed the same way, so the caller gets
			// the form that was validated unless the field was edited in between.
			data.putExtra("userPhoneNum", phoneEdit.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
			break;
		case 1128:
			ActionTracker.showToast(contextText);
			submitButton.setEnabled(true);
			break;
		case 64:
			ActionTracker.showToast("认证服务器连接失败,可能原因：您网络不稳定或者手机设置不正确。");
			submitButton.setEnabled(true);
			break;
		}
	}
}
