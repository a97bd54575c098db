package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (not the real SDK, which is not served here): the base of the answer
 * WeChat gives to a request. Only the members the app uses.
 */
public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	/** The result codes of a request. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}
}
