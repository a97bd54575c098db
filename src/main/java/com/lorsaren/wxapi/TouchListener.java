/*
 * Runnable that shares a webpage to the WeChat timeline through WeixinSharer, joining the title
 * and summary into one title.
 */
package com.lorsaren.wxapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * 分享到朋友圈：朋友圈只显示标题，标题后接摘要
 */
final class TouchListener implements Runnable {
	final WeixinSharer sharer;

	private final String title;

	private final String summary;

	private final String content;

	TouchListener(WeixinSharer sharer, String title, String summary, String content) {
		this.sharer = sharer;
		this.title = title;
		this.summary = summary;
		this.content = content;
	}

	@Override
	public final void run() {
		// Example: title "A" and summary "B" become "A B".
		sharer.shareWebpage(SendMessageToWX.Req.WXSceneTimeline, title + " " + summary, content);
	}
}
