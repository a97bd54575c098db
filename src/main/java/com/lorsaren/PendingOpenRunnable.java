/*
 * Opens the account list through JMain.showAccountPopup only while a request is pending. The flag
 * is cleared first, so the list opens once per request.
 */
package com.lorsaren;

/**
 * 软键盘收起后打开等待中的账号列表
 *
 */
final class PendingOpenRunnable implements Runnable {
	final JMain main;

	PendingOpenRunnable(JMain main) {
		this.main = main;
	}

	@Override
	public final void run() {
		if (main.pendingOpen) {
			main.pendingOpen = false;
			JMain.showAccountPopup(main);
		}
	}
}
