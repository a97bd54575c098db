/*
 * Click handler that only dismisses the share popup.
 */
package com.lorsaren.wxapi;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 取消分享：关闭分享窗口
 */
final class CancelClickListener implements View.OnClickListener {
	final WeixinSharer sharer;

	private final PopupWindow popupWindow;

	CancelClickListener(WeixinSharer sharer, PopupWindow popupWindow) {
		this.sharer = sharer;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
		popupWindow.dismiss();
	}
}
