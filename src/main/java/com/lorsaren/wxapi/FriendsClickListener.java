/*
 * Click handler for the "friends" choice. It dismisses the share popup and then runs the stored
 * share action on the same thread.
 */
package com.lorsaren.wxapi;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 点击“微信好友”：关闭分享窗口后分享
 */
final class FriendsClickListener implements View.OnClickListener {
	final WeixinSharer sharer;

	private final PopupWindow popupWindow;

	private final PathBuilder action;

	FriendsClickListener(WeixinSharer sharer, PopupWindow popupWindow, PathBuilder action) {
		this.sharer = sharer;
		this.popupWindow = popupWindow;
		this.action = action;
	}

	@Override
	public final void onClick(View v) {
		popupWindow.dismiss();
		action.run();
	}
}
