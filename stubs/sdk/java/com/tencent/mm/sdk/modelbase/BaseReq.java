package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (not the real SDK, which is not served here): the base of a request
 * the app sends to WeChat. Only the members the app uses.
 */
public abstract class BaseReq {
	public String transaction;

	/** Whether the request can be sent. */
	public abstract boolean checkArgs();
}
