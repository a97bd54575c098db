/*
 * Click handler for the "moments" choice. It dismisses the share popup and then runs the stored
 * timeline share action.
 */
package com.lorsaren.wxapi;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 点击“朋友圈”：关闭分享窗口后分享
 */
final class FriendsCommunityClickListener implements View.OnClickListener {
	final WeixinSharer sharer;

	private final PopupWindow popupWindow;

	private final TouchListener action;

	FriendsCommunityClickListener(WeixinSharer sharer, PopupWindow popupWindow, TouchListener action) {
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
