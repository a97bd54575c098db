/*
 * Check-change listener for the bottom tab buttons of `QuoteMenuView`. When a tab becomes checked,
 * it unchecks the other tabs, records the selected button, recolours the tabs, and calls the
 * `MenuListener` method matching that tab.
 */
package com.lorsaren.market;

import android.widget.CompoundButton;

/**
 * 底部标签的选中监听：选中一个标签时取消其它标签，更新底色，并通知 MenuListener 显示对应页面
 *
 */
final class MenuCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final QuoteMenuView menuView;

	MenuCheckListener(QuoteMenuView menuView) {
		this.menuView = menuView;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Unchecking the other buttons below re-enters this method when they share the listener;
		// returning here on false stops that chain.
		if (!isChecked) {
			return;
		}
		CompoundButton[] buttons = { menuView.selfButton, menuView.quoteButton, menuView.infoButton,
				menuView.tradeButton, menuView.moreButton };
		for (int i = 0; i < buttons.length; i++) {
			// Null buttons are skipped, so a menu missing some tabs still works.
			if (buttons[i] != null && buttons[i] != button) {
				buttons[i].setChecked(false);
			}
		}
		menuView.selectedView = button;
		menuView.updateTabColors();
		MenuListener listener = menuView.menuListener;
		// Without a listener the tab still changes appearance, but no page is shown.
		if (listener == null) {
			return;
		}
		if (button == menuView.selfButton) {
			listener.showSelfPosition();
		} else if (button == menuView.quoteButton) {
			listener.showQuotePosition();
		} else if (button == menuView.infoButton) {
			listener.showInfoPosition();
		} else if (button == menuView.tradeButton) {
			listener.showTradePosition();
		} else if (button == menuView.moreButton) {
			listener.showMorePosition();
		}
	}
}
