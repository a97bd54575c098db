/*
 * Connects the quote server manager to the server at the tapped position; the dialog's item index
 * is passed unchanged to connectAsync.
 */
package com.lorsaren;

import android.content.DialogInterface;

import lib.server.quote.QuoteServerManager;

/**
 * 行情服务器列表中选中一个：连接该服务器，登录继续
 *
 */
final class QuoteServerSelectListener implements DialogInterface.OnClickListener {
	final JMain main;
	final QuoteServerManager manager;

	QuoteServerSelectListener(JMain main, QuoteServerManager manager) {
		this.main = main;
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.connectAsync(which);
	}
}
