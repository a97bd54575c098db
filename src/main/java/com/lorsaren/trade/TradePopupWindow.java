/*
 * Wraps a PopupWindow holding one fixed text view, which show centres over the anchor's window.
 */
package com.lorsaren.trade;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsaren.R;

/**
 * 交易断线重连时盖在当前页上的提示
 */
public final class TradePopupWindow {
	private final PopupWindow window;
	private final View anchor;

	public TradePopupWindow(FragmentActivity activity, View anchor) {
		this.anchor = anchor;
		TextView text = new TextView(activity);
		text.setText(R.string.trade_reconnecting);
		text.setTextColor(0xFFFFFFFF);
		text.setBackgroundColor(0xCC000000);
		text.setPadding(20, 20, 20, 20);
		window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		// Skips when the popup is already showing or when the anchor is not attached to a window,
		// since showAtLocation needs the anchor's window token.
		if (!window.isShowing() && anchor != null && anchor.getWindowToken() != null) {
			window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
	}

	public void dismiss() {
		// Does nothing when the popup is not showing.
		if (window.isShowing()) {
			window.dismiss();
		}
	}
}
