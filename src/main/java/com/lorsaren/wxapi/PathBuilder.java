/*
 * Runnable that shares the stored title and content as a webpage to the WeChat chat scene through
 * WeixinSharer.
 */
package com.lorsaren.wxapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * 分享给微信好友
 */
final class PathBuilder implements Runnable {
	final WeixinSharer sharer;

	private final String title;

	private final String content;

	PathBuilder(WeixinSharer sharer, String title, String content) {
		this.sharer = sharer;
		this.title = title;
		this.content = content;
	}

	@Override
	public final void run() {
		sharer.shareWebpage(SendMessageToWX.Req.WXSceneSession, title, content);
	}
}
