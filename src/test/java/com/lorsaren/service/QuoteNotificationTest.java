/*
 * Starts SuspendService against a local QuoteServer and reads back the notification it posts under
 * id 1112. The notification's big view lists a page of up to five stocks taken from the cached
 * JSON list. The tests cover row text, cycling the third column through broadcasts, closing,
 * paging, row and title taps, and an empty cache. setUp points TradeConfig's push address at the
 * server and clears the QuoteManager and QuoteNotification singletons so that each test builds
 * them with its own application. tearDown drains AsyncTask's serial executor so that late tasks
 * cannot reach the next test.
 */
package com.lorsaren.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilaria.util.TradeConfig;
import com.garsanex.chart.QuoteManager;
import com.lorsaren.GuideHelperActivityForFirstLogin;
import com.lorsaren.JMain;
import com.lorsaren.R;
import com.lorsaren.market.JQuoteToMC;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import lib.util.ChartTypes;

import stubs.QuoteServer;

/** The notification's jobs, started by the service, against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteNotificationTest {
	/**
	 * Seven stocks across markets 1, 2 and 3: five fill the first page and two are left for the
	 * second.
	 */
	static final String LIST = "[{\"name\":\"江南银行\",\"market\":\"1\",\"code\":\"600036\"},"
			+ "{\"name\":\"华北石化\",\"market\":\"1\",\"code\":\"600028\"},"
			+ "{\"name\":\"沪铜2703\",\"market\":\"3\",\"code\":\"cu2703\"},"
			+ "{\"name\":\"深发银行\",\"market\":\"2\",\"code\":\"000001\"},"
			+ "{\"name\":\"万家地产\",\"market\":\"2\",\"code\":\"000002\"},"
			+ "{\"name\":\"美居电器\",\"market\":\"2\",\"code\":\"000333\"},"
			+ "{\"name\":\"珠江电器\",\"market\":\"2\",\"code\":\"000651\"}]";

	Application app;
	QuoteServer server;
	ServiceController<SuspendService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TradeConfig.initHelper(app);
		server = (QuoteServer) new QuoteServer("127.0.0.1", 0, 50).start();
		TradeConfig.pushIP = server.getHost();
		TradeConfig.pushPort = String.valueOf(server.getPort());
		// not logged in to the quote server (a login elsewhere sets these): the timer pushes nothing
		lib.util.ChartTypes.quoteEnabled = lib.util.ChartTypes.networkReady = lib.util.ChartTypes.loginReady = false;
		// a new application for each test: the singletons are made again with it
		reset(QuoteManager.class);
		reset(QuoteNotification.class);
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		// the market info still to be asked for (RequestInfoTask, a second apart) would go to the next test's QuoteManager
		java.util.concurrent.FutureTask<Void> asked = new java.util.concurrent.FutureTask<Void>(() -> null);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(asked);
		asked.get();
		// Clears any default handler installed while the service ran, so it cannot catch failures
		// in later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		ChartTypes.quoteEnabled = ChartTypes.networkReady = ChartTypes.loginReady = false;
		server.close();
	}

	/**
	 * Needs a static field named "instance"; setting it to null makes the next getInstance build a
	 * new object.
	 */
	static void reset(Class<?> type) throws Exception {
		java.lang.reflect.Field instance = type.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Up to 200 rounds, each advancing the main looper by 100 ms and sleeping 50 ms of real time
	 * so the server's threads can answer; the final assert fails with whatever state was reached
	 * last.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	void startService(String json) {
		// The cache is saved before the service is built so that it is found when the service
		// starts.
		TradeConfig.getSharedHelper().stockCache.stockJson = json;
		TradeConfig.getSharedHelper().stockCache.index = 1;
		TradeConfig.getSharedHelper().stockCache.save();
		service = Robolectric.buildService(SuspendService.class).create().startCommand(0, 1);
	}

	Notification posted() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1112);
	}

	/** the rows of the posted notification's big view: each row's name, price and value */
	String[] rows() {
		Notification notification = posted();
		if (notification == null) {
			return new String[0];
		}
		// Applying the RemoteViews inflates a real view tree that can be searched and clicked.
		View view = notification.bigContentView.apply(app, new FrameLayout(app));
		ViewGroup parent = (ViewGroup) view.findViewById(R.id.item_parent);
		String[] rows = new String[parent.getChildCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = parent.getChildAt(i);
			// Columns are joined with single spaces, giving rows such as "江南银行 36.25 +0.65".
			rows[i] = text(row, R.id.row_col_1) + " " + text(row, R.id.row_col_2) + " " + text(row, R.id.row_col_3);
		}
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	boolean rowsAre(String... expected) {
		return java.util.Arrays.equals(expected, rows());
	}

	/** the manifest's receiver gets the notification's broadcast (Robolectric would also hand it to the service's) */
	void broadcast(String action) {
		// Calls the receiver directly, so each broadcast is handled once.
		new QuoteNotiReceiver().onReceive(app, new Intent(action));
	}

	@Test
	public void serviceShowsStocksWithPriceAndChange() throws Exception {
		startService(LIST);
		assertTrue(QuoteNotification.getInstance(app).isRefreshing());
		await(() -> rowsAre("江南银行 36.25 +0.65", "华北石化 5.98 0.07", "沪铜2703 72680 +280",
				"深发银行 11.38 +0.18", "万家地产 7.70 0.15"));
		assertEquals("行情服务运行中", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		service.destroy();
		service = null;
		assertFalse(QuoteNotification.getInstance(app).isRefreshing());
	}

	@Test
	public void switchCyclesTheFieldAndCloseEndsIt() throws Exception {
		startService(LIST);
		await(() -> rows().length == 5 && rows()[0].endsWith("+0.65"));
		// The first switch shows the change as a percentage of the previous price: 0.65 / (36.25 -
		// 0.65) = 1.826%, shown as +1.83%; a fall of 0.07 on 5.98 gives 0.07 / 6.05 = 1.16%.
		broadcast("com.zscf.action.switch_field");
		// a fall keeps one sign: the colour tells it, as with the change
		assertTrue(rowsAre("江南银行 36.25 +1.83%", "华北石化 5.98 1.16%", "沪铜2703 72680 +0.39%",
				"深发银行 11.38 +1.61%", "万家地产 7.70 1.91%"));
		broadcast("com.zscf.action.switch_field");
		// the copper lot size (10) comes from the market info that RequestInfoTask asks for
		await(() -> rows()[2].equals("沪铜2703 72680 1.86万"));
		assertEquals("江南银行 36.25 4120.00万", rows()[0]);
		broadcast("com.zscf.action.switch_field");
		assertTrue(rows()[0].endsWith("+0.65"));

		// Closing removes the notification, stops refreshing and stores manualCloseNoti in
		// preferences.
		broadcast("com.zscf.action.close_notification");
		assertNull(posted());
		assertFalse(QuoteNotification.getInstance(app).isRefreshing());
		assertTrue(app.getSharedPreferences("sharepreference", Context.MODE_PRIVATE).getBoolean("manualCloseNoti", false));
		// quotes arriving later do not bring it back
		QuoteManager.getInstance(app).sendStockQuery();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(posted());
	}

	@Test
	public void pagesStayInsideTheRows() throws Exception {
		// a page's stocks are asked for once quotes are on and the login is done
		ChartTypes.quoteEnabled = ChartTypes.networkReady = ChartTypes.loginReady = true;
		startService(LIST);
		QuoteNotification notification = QuoteNotification.getInstance(app);
		// prevPage on the first page stays there with five rows, and nextPage on the last page
		// keeps its two rows.
		notification.prevPage();
		assertEquals(5, rows().length);
		notification.nextPage();
		await(() -> rowsAre("美居电器 63.05 +0.95", "珠江电器 38.10 0.30"));
		notification.nextPage();
		assertEquals(2, rows().length);
		notification.prevPage();
		assertEquals("江南银行", rows()[0].split(" ")[0]);
	}

	@Test
	public void rowAndTitleTapsOpenTheApp() throws Exception {
		startService(LIST);
		await(() -> rows().length == 5);
		View view = posted().bigContentView.apply(app, new FrameLayout(app));
		ViewGroup parent = (ViewGroup) view.findViewById(R.id.item_parent);
		// Child 2 is the cu2703 row; its tap opens JQuoteToMC, which passes type 8022, market 3
		// and the code on to JMain and then finishes.
		parent.getChildAt(2).performClick();
		Intent toMc = shadowOf(app).getNextStartedActivity();
		assertEquals(JQuoteToMC.class.getName(), toMc.getComponent().getClassName());

		JQuoteToMC activity = Robolectric.buildActivity(JQuoteToMC.class, toMc).create().get();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(JMain.class.getName(), login.getComponent().getClassName());
		PushParams params = new PushParams(login.getExtras());
		assertEquals(8022, params.getType());
		assertEquals("3", params.getMarket());
		assertEquals("cu2703", params.getCode());
		assertTrue(activity.isFinishing());

		// the title opens the app from its launcher
		view.findViewById(R.id.noticeTitle).performClick();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
		GuideHelperActivityForFirstLogin guide = Robolectric.buildActivity(GuideHelperActivityForFirstLogin.class, launch).create().get();
		login = shadowOf(guide).getNextStartedActivity();
		assertEquals(JMain.class.getName(), login.getComponent().getClassName());
		assertTrue(login.hasExtra("isAppOnForeground"));
	}

	@Test
	public void emptyCacheAsksForTheHotList() throws Exception {
		// With an empty cache nothing is posted at first; the rows come from the server's hot
		// list, whose first name is checked.
		startService("");
		assertNull(posted());
		await(() -> rows().length == 5);
		assertEquals("东财网络", rows()[0].split(" ")[0]);
	}
}
