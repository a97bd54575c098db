package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the WeChat SDK and the WeChat app (not the real ones, which can't be had here). It
 * plays the installed WeChat: a request of a registered app that passes its checks is kept in SENT
 * (in the order sent), and WeChat's answer is delivered as WeChat does, by starting the app's
 * {@code <package>.wxapi.WXEntryActivity} with the answer in the intent; handleIntent reads it back
 * and hands it to the handler.
 */
public final class StandInWXAPI implements IWXAPI {
	/** The API level the stand-in WeChat supports, and the lowest one sharing needs. */
	static final int SUPPORTED_API = 0x21020001;
	static final int SHARE_API = 0x21010001;

	static final String EXTRA_ERR_CODE = "stand_in_wx_err_code";
	static final String EXTRA_ERR_STR = "stand_in_wx_err_str";
	static final String EXTRA_TRANSACTION = "stand_in_wx_transaction";

	/** What the app sent to WeChat. */
	public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

	private final Context context;
	private final String appId;
	private String registeredAppId;

	StandInWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public int getWXAppSupportAPI() {
		return SUPPORTED_API;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return getWXAppSupportAPI() >= SHARE_API;
	}

	@Override
	public boolean registerApp(String appId) {
		if (appId == null || appId.length() == 0 || (this.appId != null && !this.appId.equals(appId))) {
			return false;
		}
		registeredAppId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (registeredAppId == null || req == null || !req.checkArgs()) {
			return false;
		}
		SENT.add(req);
		Intent answer = new Intent();
		answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		answer.putExtra(EXTRA_ERR_STR, "已发送");
		answer.putExtra(EXTRA_TRANSACTION, req.transaction);
		context.startActivity(answer);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_SENT_FAILED);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
