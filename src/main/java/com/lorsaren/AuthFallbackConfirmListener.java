/*
 * Confirm button of the fallback dialog. It replays the cached last login reply through a new
 * AuthReplyHandler, as if the server had just answered.
 */
package com.lorsaren;

import android.content.DialogInterface;

import com.garsanex.chart.AuthReplyHandler;
import com.garsanex.chart.LoginAuth;
import com.garsanex.chart.protocol.ResponseHeader;
import com.lorsaren.app.ActionTracker;

import lib.storage.prefs.AuthCache;

/**
 * 连不上认证服务器时的“确定”：以上次登录成功的认证应答登录，如同服务器刚刚应答
 *
 */
final class AuthFallbackConfirmListener implements DialogInterface.OnClickListener {
	final JMain main;

	AuthFallbackConfirmListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		byte[] body = new AuthCache(main).getLastAuth();
		AuthReplyHandler handler = new AuthReplyHandler();
		handler.auth = new LoginAuth(handler);
		// The header is shaped like a login reply carrying UTF-8 XML (command 1, format 1, length
		// equal to the cached body), so handlePacket accepts the cached bytes.
		ResponseHeader header = new ResponseHeader();
		header.command = 1;
		header.format = 1;
		header.length = body.length;
		// The welcome panel is shown before handling, so the screen has already switched when the
		// reply is processed.
		main.showWelcomePanel();
		try {
			handler.handlePacket(body, header);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from handling the cached reply is reported to the front screen as
			// message 64.
			ActionTracker.track(64);
		}
	}
}
