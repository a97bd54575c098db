package com.lorsaren.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorsaren.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeixinSharerTest {
	private static final String TITLE = "沪铜1501";
	private static final String SUMMARY = "最新价：48000\n涨跌幅：+1.25%";
	private static final String TIME = "2026-12-16 07:00";

	private Activity activity;
	private View parent;

	@Before
	public void setUp() {
		// SENT is a static list shared by all tests, so it is cleared first to make counts and
		// indexes refer to this test only.
		StandInWXAPI.SENT.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		parent = activity.findViewById(android.R.id.content);
	}

	private SendMessageToWX.Req share(int targetId) {
		WeixinSharer sharer = new WeixinSharer(activity);
		sharer.showSharePopup(parent, TITLE, SUMMARY, TIME);
		assertTrue(sharer.popupWindow.isShowing());
		sharer.popupWindow.getContentView().findViewById(targetId).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(sharer.dismissPopup());
		return (SendMessageToWX.Req) StandInWXAPI.SENT.get(StandInWXAPI.SENT.size() - 1);
	}

	@Test
	public void shareToChatAndMoments() {
		SendMessageToWX.Req req = share(R.id.weixin_friends_id);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(TITLE, req.message.title);
		assertEquals(SUMMARY + "\n" + TIME, req.message.description);
		assertEquals(activity.getString(R.string.weixin_webpage_url), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.thumbData.length > 0);
		// The shared request's transaction starts with "img".
		assertTrue(req.transaction.startsWith("img"));

		req = share(R.id.weixin_friends_community_id);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		// For Moments, the title itself carries the price and the change figures from the summary.
		assertTrue(req.message.title.startsWith(TITLE) && req.message.title.contains("48000") && req.message.title.contains("+1.25%"));
		// One request per share; a failed check in sendReq would have added nothing.
		assertEquals(2, StandInWXAPI.SENT.size());
	}

	@Test
	public void cancelAndBackSendNothing() {
		WeixinSharer sharer = new WeixinSharer(activity);
		sharer.showSharePopup(parent, TITLE, SUMMARY, TIME);
		// Cancel closes the popup without sending anything.
		sharer.popupWindow.getContentView().findViewById(R.id.cancel_id).performClick();
		assertFalse(sharer.popupWindow.isShowing());

		sharer.showSharePopup(parent, TITLE, SUMMARY, TIME);
		// dismissPopup returns true only when it closed a showing popup, so the second call gets
		// false.
		assertTrue(sharer.dismissPopup());
		assertFalse(sharer.dismissPopup());
		assertTrue(StandInWXAPI.SENT.isEmpty());
	}

	/** WeChat answers a share by starting WXEntryActivity, which shows the result and closes. */
	@Test
	public void entryActivityHandlesTheAnswer() {
		share(R.id.weixin_friends_id);
		Intent answer = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
		assertEquals("已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}
}
