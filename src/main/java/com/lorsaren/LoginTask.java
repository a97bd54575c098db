/*
 * Runs one authentication login with the saved name and password, and lets cancel stop it from
 * another thread. A lock on the class guards the running LoginAuth and a cancelled flag. If cancel
 * arrives before run reaches the lock, that run returns without logging in.
 */
package com.lorsaren;

import com.garsanex.chart.AuthReplyHandler;
import com.garsanex.chart.LoginAuth;
import com.lorsaren.app.ActionTracker;

import lib.server.quote.QuoteServerManager;

/**
 * 后台的认证登录：以保存的账号密码登录认证服务器，结果以消息（36、64、1128 等）回到登录界面<br>
 * 不接触界面
 *
 */
final class LoginTask implements Runnable {
	private static LoginAuth running;

	/**
	 * 登录任务还没开始就取消了：开始时不再登录
	 */
	private static boolean cancelled = false;

	final JMain main;

	LoginTask(JMain main) {
		this.main = main;
	}

	@Override
	public final void run() {
		AuthReplyHandler handler = new AuthReplyHandler();
		LoginAuth auth = new LoginAuth(handler);
		handler.auth = auth;
		auth.context = main;
		synchronized (LoginTask.class) {
			if (cancelled) {
				cancelled = false;
				return;
			}
			running = auth;
		}
		// The login call is made outside the lock, and running is already set, so cancel can reach
		// this auth while the call is under way.
		auth.login(main.appSettings.loginName, main.appSettings.loginPassword);
	}

	/**
	 * 取消正在进行的登录：关闭认证连接，停止行情登录，发 1128，登录界面随之恢复登录按钮
	 */
	static void cancel() {
		LoginAuth auth;
		synchronized (LoginTask.class) {
			auth = running;
			running = null;
			// When nothing is running, the flag is set so that the next run is skipped. Run clears
			// the flag once it has used it.
			cancelled = auth == null;
		}
		if (auth != null) {
			auth.cancelTimeout();
			auth.close();
		}
		QuoteServerManager.getInstance().shutdown();
		ActionTracker.track("登录已取消", 1128);
	}
}
