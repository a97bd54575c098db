/*
 * Click listener that closes the title view's popup menu whenever the view it is set on is
 * clicked.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * 点击弹出菜单以外的地方关闭菜单
 *
 */
final class PopupClickListener implements View.OnClickListener {
	private final SymbolDetailTitleView titleView;

	PopupClickListener(SymbolDetailTitleView titleView) {
		this.titleView = titleView;
	}

	@Override
	public void onClick(View v) {
		titleView.dismissPopup();
	}
}
