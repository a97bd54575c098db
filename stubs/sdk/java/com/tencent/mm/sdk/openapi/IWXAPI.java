package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (not the real SDK, which is not served here): the app's handle to
 * WeChat. Only the members the app uses; WXAPIFactory makes the working one.
 */
public interface IWXAPI {
	int getWXAppSupportAPI();

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
