/*
 * Checks that an uncaught exception on any thread, once SuspendService has started and posted its
 * notification, leads to the restart path. On that path the notification is cancelled, refreshing
 * stops, a toast is shown, the process is killed and System.exit(0) is called. A SecurityManager
 * installed for the test records the exit status and throws instead of exiting, so the JVM keeps
 * running. tearDown restores the previous manager and clears the default handler.
 */
package com.lorsaren.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;

import com.brilaria.util.TradeConfig;
import com.garsanex.chart.QuoteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.QuoteServer;

/** An uncaught exception after the service started goes through RestartThread. */
@RunWith(RobolectricTestRunner.class)
public class SuspendServiceTest {
	Application app;
	QuoteServer server;
	SecurityManager saved;
	/**
	 * volatile because the thread calling exit writes it while the test thread polls it; -1 means
	 * exit has not been called.
	 */
	volatile int exitStatus = -1;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TradeConfig.initHelper(app);
		server = (QuoteServer) new QuoteServer("127.0.0.1", 0, 50).start();
		TradeConfig.pushIP = server.getHost();
		TradeConfig.pushPort = String.valueOf(server.getPort());
		QuoteNotificationTest.reset(QuoteManager.class);
		QuoteNotificationTest.reset(QuoteNotification.class);
		saved = System.getSecurityManager();
	}

	@After
	public void tearDown() throws Exception {
		System.setSecurityManager(saved);
		Thread.setDefaultUncaughtExceptionHandler(null);
		server.close();
	}

	@Test
	@SuppressWarnings("removal")
	public void uncaughtExceptionRestarts() throws Exception {
		TradeConfig.getSharedHelper().stockCache.stockJson = QuoteNotificationTest.LIST;
		TradeConfig.getSharedHelper().stockCache.save();
		Robolectric.buildService(SuspendService.class).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(manager).getNotification(1112));

		// the process must outlive System.exit here
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				// A no-op default handler stops the SecurityException thrown below from reaching
				// the restart handler again as a new uncaught exception.
				Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
				throw new SecurityException("exit");
			}
		});
		Thread failing = new Thread(() -> {
			throw new IllegalStateException("出错");
		});
		failing.start();
		failing.join();
		// Polls up to 100 times at 50 ms, about 5 seconds, because exit may run after join has
		// returned.
		for (int i = 0; i < 100 && exitStatus == -1; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, exitStatus);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(shadowOf(manager).getNotification(1112));
		assertFalse(QuoteNotification.getInstance(app).isRefreshing());
		assertEquals("很抱歉，程序出错！程序将重新启动！", ShadowToast.getTextOfLatestToast());
	}
}
