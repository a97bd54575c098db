/*
 * Receives WeChat callbacks. onCreate hands the launching intent to the SDK with this activity as
 * the handler. onResp logs the result code, shows the response's error string in a toast and
 * closes the activity. Requests coming from WeChat are ignored.
 */
package com.lorsaren.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import base.util.log.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorsaren.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
		
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		// The app id comes from a string resource, and the false argument turns off the SDK's
		// signature check.
		api = WXAPIFactory.createWXAPI(this,
				getResources().getString(R.string.weixin_app_id), false);
		api.handleIntent(getIntent(), this);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Logger.warn("WXEntryActivity", "分享成功：" + resp.errStr);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Logger.warn("WXEntryActivity", "分享取消："+resp.errStr);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Logger.warn("WXEntryActivity", "分享拒绝："+resp.errStr);
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Logger.warn("WXEntryActivity", "发送错误："+resp.errStr);
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			Logger.warn("WXEntryActivity", "分享不支持："+resp.errStr);
			break;
		// -1 has no named constant in this switch and is logged as a general error. Unlisted codes
		// are not logged but still reach the toast below.
		case -1:
			Logger.warn("WXEntryActivity", "一般错误："+resp.errStr);
			break;
		default:
			break;
		}
		
		// The toast and finish() run for every code, so each response ends this activity.
		Toast.makeText(this, resp.errStr, Toast.LENGTH_SHORT).show();
		this.finish();
	}
	
}
