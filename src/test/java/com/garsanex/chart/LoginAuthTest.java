/*
 * Exercises LoginAuth against a local AuthServer: login, refusal, no reachable server, choosing
 * among servers, registration and password change. setUp starts the server on a free port, points
 * TradeConfig's auth arrays at it and builds a LoginActivity. The activity's onMessage stores the
 * current contextText for each message code. await advances the main looper and then removes and
 * returns that text, so a later wait on the same code needs a new message.
 */
package com.garsanex.chart;

import static org.junit.Assert.*;

import com.brilaria.util.TradeConfig;
import com.lorsaren.ActivityInterface;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import lib.storage.prefs.AuthCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.AuthServer;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LoginAuthTest {

	public static class LoginActivity extends ActivityInterface {
		final Map<Integer, String> got = new HashMap<Integer, String>();

		/**
		 * A repeated code overwrites the earlier text, so only the last one is kept.
		 */
		@Override
		public void onMessage(int what) {
			got.put(what, contextText);
		}
	}

	AuthServer server;
	Properties settings;
	String port;
	LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		settings = StandIns.settings();
		server = new AuthServer(settings, 0);
		server.start();
		port = String.valueOf(server.getPort());
		servers(port);
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TradeConfig.initHelper(activity);
		TradeConfig.chooseQuoteServer = false;
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/**
	 * The three auth arrays run in parallel, with one local host and one label for each port.
	 */
	static void servers(String... ports) {
		TradeConfig.authPorts = ports;
		TradeConfig.authHosts = new String[ports.length];
		TradeConfig.authAddresses = new String[ports.length];
		java.util.Arrays.fill(TradeConfig.authHosts, "127.0.0.1");
		java.util.Arrays.fill(TradeConfig.authAddresses, "认证");
	}

	/**
	 * Returns a port that was free and is closed when the try block ends, so nothing listens on
	 * it.
	 */
	static String closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return String.valueOf(s.getLocalPort());
		}
	}

	LoginAuth auth() {
		AuthReplyHandler handler = new AuthReplyHandler();
		LoginAuth auth = new LoginAuth(handler);
		handler.auth = auth;
		auth.context = activity;
		return auth;
	}

	/** 等界面收到消息码 code，返回附带的文字；界面时钟每轮前进 100 ms（RetryTask 延迟 3 s） */
	String await(int code) throws Exception {
		// 600 rounds give 60 s of looper time and about 30 s of real sleep.
		for (int i = 0; i < 600 && !activity.got.containsKey(code); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertTrue("no message " + code + " " + activity.got, activity.got.containsKey(code));
		return activity.got.remove(code);
	}

	@Test
	public void loginRecordsServersAndStopsWatchdog() throws Exception {
		LoginAuth auth = auth();
		auth.login("zhangsan", "123456");
		// 认证通过：接着连接行情服务器（49），行情登录后才是 36
		await(49);
		assertTrue(TradeConfig.authPassed);
		assertEquals(settings.getProperty("quote.port"), TradeConfig.pushPort);
		assertEquals(settings.getProperty("quote.port"), lib.server.quote.QuoteServerManager.getInstance().getServerList()[0].port);
		assertTrue(TradeConfig.getSharedHelper().stockCache.serverJson.contains(TradeConfig.pushPort));
		assertNotNull(new AuthCache(activity).getLastAuth());
		// A null timer shows that the watchdog was stopped once the login went through.
		assertNull(auth.timer);
	}

	@Test
	public void refusalThenNoServer() throws Exception {
		auth().login("zhangsan", "wrong");
		assertEquals("用户名或密码错误", await(1128));
		assertFalse(TradeConfig.authPassed);

		// With its only server closed, the login ends in message 64.
		servers(closedPort());
		auth().login("zhangsan", "123456");
		await(64);

		// 两个服务器都连不上，也没有智能DNS
		servers(closedPort(), closedPort());
		TradeConfig.dnsHosts = null;
		auth().login("zhangsan", "123456");
		await(64);
	}

	@Test
	public void reachableServerChosen() throws Exception {
		// The first port is closed, so the port recorded in authPort must be the second, reachable
		// one.
		servers(closedPort(), port);
		auth().login("zhangsan", "123456");
		await(49);
		assertEquals(port, TradeConfig.authPort);
	}

	@Test
	public void registerThenLogin() throws Exception {
		LoginAuth auth = auth();
		auth.register("13912345678", "5678");
		assertEquals("注册成功", await(36));
		auth.login("13912345678", "5678");
		await(49);
		assertTrue(TradeConfig.authPassed);
	}

	@Test
	public void changePassword() throws Exception {
		LoginAuth auth = auth();
		auth.login("lisi", "111111");
		await(49);
		auth.changePassword("111111", "222222");
		assertEquals("密码修改成功", await(36));
		// After the change, the old password is refused with 1128 and the new one logs in with 49.
		auth.login("lisi", "111111");
		await(1128);
		auth.login("lisi", "222222");
		await(49);
	}
}
