/*
 * Drives the quote screens' data requests end to end. setUp starts a local QuoteServer and an
 * AuthServer whose settings point at it, and clears the singletons. It then builds a QuoteScreen
 * activity and logs in, so AppSettings and QuoteServerManager share one live connection. Replies
 * arrive as UI messages: QuoteScreen files each payload under msg.arg1, and await pops them in
 * arrival order while it advances the main looper. Each test issues requests through AppSettings
 * or the manager and checks the decoded payloads, shared state such as chartState and optionData,
 * toasts, and reconnects. tearDown shuts the manager down before it closes both servers.
 */
package com.garsanex.chart;

import static org.junit.Assert.*;

import android.os.Message;

import com.brilaria.util.TradeConfig;
import com.core.quote.AppConfig;
import com.garsanex.chart.model.KlineBar;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.ServerAddress;
import com.garsanex.chart.model.StockCode;
import com.garsanex.chart.model.TickDeal;
import com.lorsaren.ActivityInterface;
import com.lorsaren.taxis.RowData;
import com.market.trend.DayTrend;

import common.util.Codec;
import core.model.info.InfoManager;
import core.model.info.InfoResponse;
import core.model.quote.MarketData;
import core.model.quote.SelfSymbolManager;
import core.model.quote.SymbolListResult;
import lib.app.navigation.SymbolNavigator;
import lib.server.quote.QuoteServerManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.AuthServer;
import stubs.QuoteServer;
import stubs.StandIns;

/** The quote screens' data jobs, through AppSettings and QuoteServerManager against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	/**
	 * Records every UI message after the base class has handled it, keyed by arg1, so several
	 * replies with one code queue up in order. ready and failed count the onReady and
	 * onQuoteConnectFailed calls for connect() and the unreachable-server check.
	 */
	public static class QuoteScreen extends ActivityInterface {
		public final Map<Integer, LinkedList<Object>> got = new HashMap<Integer, LinkedList<Object>>();
		public int ready, failed;

		@Override
		protected void handleUiMessage(Message msg) {
			super.handleUiMessage(msg);
			// The first message with a given code creates its queue and later ones append to it. A
			// null obj is stored as well, which is how the error cases see an empty reply.
			if (!got.containsKey(msg.arg1)) {
				got.put(msg.arg1, new LinkedList<Object>());
			}
			got.get(msg.arg1).add(msg.obj);
		}

		@Override
		public void onReady() {
			ready++;
		}

		@Override
		public void onQuoteConnectFailed(android.content.Context context, int code) {
			failed++;
		}
	}

	/**
	 * All four are rebuilt in setUp for each test and released in tearDown.
	 */
	public QuoteServer quote;
	AuthServer auth;
	public QuoteScreen screen;
	public AppSettings settings;
	public QuoteServerManager manager;

	/**
	 * Sets the private static field named instance to null by reflection, so the next getInstance
	 * builds a new object. It throws NoSuchFieldException if the class has no such field.
	 */
	static void reset(Class<?> type) throws Exception {
		java.lang.reflect.Field instance = type.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port. That port is then written into the settings the
		// AuthServer hands out, so the login directs the client to this QuoteServer.
		quote = (QuoteServer) new QuoteServer("127.0.0.1", 0, 50).start();
		Properties standIns = StandIns.settings();
		standIns.setProperty("quote.port", String.valueOf(quote.getPort()));
		auth = (AuthServer) new AuthServer(standIns, 0).start();
		// Singletons kept from an earlier test would still hold its closed connection and its
		// lists. Clearing them makes each test start as a new process would.
		for (Class<?> type : new Class<?>[] { AppSettings.class, QuoteServerManager.class, SelfSymbolManager.class, SymbolNavigator.class }) {
			reset(type);
		}
		// the categories' rows start empty, as in a new process
		MarketData.reset();
		screen = Robolectric.buildActivity(QuoteScreen.class).setup().get();
		TradeConfig.initHelper(screen);
		// These fields aim the login at the local AuthServer alone: one host, its port and one
		// label.
		TradeConfig.chooseQuoteServer = false;
		TradeConfig.authHosts = new String[] { "127.0.0.1" };
		TradeConfig.authPorts = new String[] { String.valueOf(auth.getPort()) };
		TradeConfig.authAddresses = new String[] { "认证" };
		settings = AppSettings.getInstance();
		settings.init(screen);
		settings.loginName = "zhangsan";
		// The handler and LoginAuth reference each other, and the login needs the screen as its
		// context before login is called.
		AuthReplyHandler handler = new AuthReplyHandler();
		LoginAuth login = new LoginAuth(handler);
		handler.auth = login;
		login.context = screen;
		login.login("zhangsan", "123456");
		// Waiting for event 36 makes sure the login's quote connection has finished before
		// getServerManager is read.
		await(36);
		manager = screen.getServerManager();
	}

	@After
	public void tearDown() throws Exception {
		manager.shutdown();
		auth.close();
		quote.close();
	}

	/** Waits for UI event {@code code} and returns the payload of the earliest one not yet taken. */
	public Object await(int code) throws Exception {
		// Runs at most 400 rounds. Each round advances the looper clock by 100 ms and sleeps 25 ms
		// for the network threads, about 10 s of sleep in all. If the payload is already queued,
		// no round runs.
		for (int i = 0; i < 400 && (!screen.got.containsKey(code) || screen.got.get(code).isEmpty()); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		assertTrue("no event " + code + " " + screen.got.keySet(), screen.got.containsKey(code) && !screen.got.get(code).isEmpty());
		// removeFirst takes the oldest payload, so two awaits on one code return two replies in
		// arrival order; the push check relies on this.
		return screen.got.get(code).removeFirst();
	}

	public void connect() throws Exception {
		// the login already connected once (its quote login ends in 36); count this connection alone
		ShadowLooper.idleMainLooper();
		screen.ready = 0;
		assertTrue(manager.connect());
		// Exactly one onReady must follow, so a second call would fail the check as surely as
		// none.
		for (int i = 0; i < 100 && screen.ready == 0; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		assertEquals(1, screen.ready);
	}

	/**
	 * Wraps a code built by QuoteManagerTest.code in an otherwise empty KlineSeries, the form that
	 * setCurrent takes in these tests.
	 */
	public static KlineSeries series(int market, String code) {
		KlineSeries s = new KlineSeries();
		s.setStock(QuoteManagerTest.code(market, code));
		return s;
	}

	@Test
	public void connectChooseAnotherServerAndDisconnect() throws Exception {
		// The login leaves one entry in the list: the QuoteServer port that the AuthServer handed
		// out.
		ServerAddress[] servers = manager.getServerList();
		assertEquals(1, servers.length);
		assertEquals(String.valueOf(quote.getPort()), servers[0].port);
		connect();
		assertSame(manager.getCurrentServer().getConnection(), settings.connection);
		assertEquals("standin", manager.getCurrentServer().getClientInfo().channel);
		assertEquals(2, settings.notices.size());
		assertEquals(2, settings.getLatestNotice().id);
		assertEquals(0, settings.getTabInfo("国内期货").groupId);
		assertEquals(2, settings.getTabInfo("国内期货").categoryId);

		// another server of the list: the first connection closes, the new one is bound
		QuoteServer other = (QuoteServer) new QuoteServer("127.0.0.1", 0, 50).start();
		try {
			ServerAddress second = new ServerAddress();
			second.name = "行情二";
			second.host = "127.0.0.1";
			second.port = String.valueOf(other.getPort());
			manager.setServerList(new ServerAddress[] { servers[0], second });
			QuoteServerManager.Server first = manager.getCurrentServer();
			// Index 1 picks the second entry. Connecting there must close the first Server object
			// and rebind settings.connection to the new one.
			assertTrue(manager.connect(1));
			assertFalse(first.isConnected());
			assertEquals(second.port, manager.getCurrentServer().getPort());
			assertSame(manager.getCurrentServer(), settings.connection);

			// With the connection down, both request methods must return false.
			manager.disconnect();
			assertFalse(manager.getCurrentServer().isConnected());
			assertFalse(settings.requestSelfQuotes() || settings.requestTrend());
		} finally {
			other.close();
		}
	}

	@Test
	public void categoryListRankedByColumnThenPushed() throws Exception {
		connect();
		// requestSymbolList reads sortColumn. With column 2, the rows come back in non-increasing
		// order of change().
		settings.sortColumn = 2;
		settings.requestSymbolList(0, 1, 1007);
		SymbolListResult result = (SymbolListResult) await(1007);
		assertEquals(0, result.getCategoryInfo().categoryId);
		assertEquals(1, result.getCategoryInfo().marketBlock);
		List list = (List) result.getData();
		assertEquals(16, list.size());
		// Comparing each neighbouring pair checks the whole list of 16 for descending order.
		for (int i = 1; i < list.size(); i++) {
			assertTrue(change((KlineSeries) list.get(i - 1)) >= change((KlineSeries) list.get(i)));
		}
		assertEquals("300750", Codec.codeToString(((KlineSeries) list.get(0)).info.stock.code));

		settings.sortColumn = 7;
		settings.requestSymbolList(1, 1, 1007);
		list = (List) ((SymbolListResult) await(1007)).getData();
		assertEquals(8, list.size());
		assertEquals("601398", Codec.codeToString(((KlineSeries) list.get(0)).info.stock.code));
		assertEquals("600519", Codec.codeToString(((KlineSeries) list.get(7)).info.stock.code));

		// the screen stores the rows, subscribes the visible ones and applies the pushes
		MarketData store = new MarketData(1);
		// clear empties the stored rows before update loads the eight ranked ones.
		store.clear();
		store.update(list);
		// The codes of the first visible rows are subscribed. The first 1009 payload refreshes the
		// stored rows, and the second is a push whose first entry must match one of them.
		StockCode[] visible = store.getCodes(0, 2);
		settings.subscribe(visible, 9);
		store.update(await(1009));
		List pushed = (List) await(1009);
		assertFalse(pushed.isEmpty());
		KlineSeries moved = (KlineSeries) pushed.get(0);
		KlineSeries row = null;
		// Linear search by stock.matches; if several rows match, the last one is kept.
		for (Object o : store.getSymbols()) {
			if (((KlineSeries) o).info.stock.matches(moved.info.stock)) {
				row = (KlineSeries) o;
			}
		}
		assertNotNull(row);
		float before = row.lastPrice;
		// parse applies the push to the existing row object in place, so the row found above takes
		// the pushed lastPrice.
		store.parse(pushed);
		assertNotEquals(before, row.lastPrice, 0.0001f);
		assertEquals(moved.lastPrice, row.lastPrice, 0.0001f);
		settings.pausePush();

		// the option list fills optionData, the list the adapter keeps
		List options = settings.optionData.getOptionList();
		settings.requestOptionList();
		await(1123);
		// The same object must come back, so requestOptionList fills the existing list instead of
		// swapping in a new one.
		assertSame(options, settings.optionData.getOptionList());
		assertEquals(2, options.size());
		assertEquals("cu2703", Codec.codeToString(((KlineSeries) options.get(0)).info.stock.code));
		settings.optionData.setSelectedIndex(0);
		assertEquals(3, settings.optionData.getSelectedOptions().size());
	}

	/**
	 * Fractional move from the previous close. For example, 36.25 against 35.60 gives 0.65 / 35.60
	 * ≈ 0.0183, the +1.83% the watchlist row shows. A prevClose of 0 would give infinity or NaN.
	 */
	static float change(KlineSeries s) {
		return (s.lastPrice - s.prevClose) / s.prevClose;
	}

	@Test
	public void watchlistAddQuoteDeleteAndKeep() throws Exception {
		connect();
		SymbolNavigator navigator = SymbolNavigator.getInstance();
		// addToSelf and isInSelf act on the navigator's current symbol, so setCurrent chooses what
		// they add. A second add of the same code returns false.
		navigator.setCurrent(series(1, "600036"), "test");
		assertFalse(AppSettings.isInSelf());
		assertTrue(AppSettings.addToSelf());
		assertFalse(AppSettings.addToSelf());
		navigator.setCurrent(series(3, "cu2703"), "test");
		assertTrue(AppSettings.addToSelf());

		assertTrue(settings.requestSelfQuotes());
		// Both added symbols come back in one list under event 1004.
		assertEquals(2, ((List) await(1004)).size());
		List rows = settings.getSelfItems();
		assertEquals("江南银行", ((RowData) rows.get(0)).getCells()[0].getText());
		assertEquals("36.25", ((RowData) rows.get(0)).getCells()[1].getText());
		assertEquals("+1.83%", ((RowData) rows.get(0)).getCells()[2].getText());
		assertEquals("72680", ((RowData) rows.get(1)).getCells()[1].getText());
		assertEquals(1, settings.getItems(1, 5).size());

		navigator.setCurrent(series(1, "600036"), "test");
		assertTrue(AppSettings.isInSelf());
		assertTrue(AppSettings.removeFromSelf());
		assertFalse(AppSettings.isInSelf());

		// a new process's settings read the list back
		reset(AppSettings.class);
		reset(SelfSymbolManager.class);
		// init reads back the list saved by the two adds and the removal, so only the remaining
		// entry's title is left.
		AppSettings.getInstance().init(screen);
		List titles = SelfSymbolManager.getInstance().getSelfTitles();
		assertEquals(1, titles.size());
		assertEquals("沪铜2703", titles.get(0));
	}

	@Test
	public void trendDailyAndMinuteBars() throws Exception {
		connect();
		SymbolNavigator.getInstance().setCurrent(series(1, "600036"), "test");
		// refresh reports whether the request went out. Its reply arrives as event 1506 carrying
		// the DayTrend.
		assertTrue(settings.refresh(true, 33792));
		DayTrend trend = (DayTrend) await(1506);
		assertEquals(240, trend.getDataCount());
		assertEquals(36.25f, trend.getTrendData().prices[239], 0.001f);
		assertEquals(35.60f, trend.getTrendData().basePrice, 0.001f);
		assertEquals(300, trend.minuteOffsetAt(120));
		assertEquals("江南银行", Codec.decode(trend.getQuote().info.name));

		// periodType is a static field shared by every test. It selects the bar period that
		// reloadData asks for, here 10 and below 1.
		AppConfig.periodType = 10;
		settings.reloadData();
		await(1506);
		ChartState chart = settings.chartState;
		assertEquals(200, chart.getDataCount());
		KlineBar[] bars = chart.getData().bars;
		assertEquals(36.25, bars[199].close, 0.001);
		assertEquals(35082, chart.getData().periodCode);
		// Consecutive daily bars are 86400 s apart, and every open equals the previous close, so
		// the series has no gaps in price.
		assertEquals(86400, bars[199].date - bars[198].date);
		for (int i = 1; i < 200; i++) {
			assertEquals(bars[i - 1].close, bars[i].open, 0.001);
		}

		AppConfig.periodType = 1;
		settings.reloadData();
		await(1506);
		bars = settings.chartState.getData().bars;
		assertEquals(35073, settings.chartState.getData().periodCode);
		// Minute bars are 60 s apart, except at the midday gap, where 91 minutes make 5460 s.
		assertEquals(60, bars[199].date - bars[198].date);
		// the morning's last minute (11:29) follows the afternoon's first (13:00)
		assertEquals(91 * 60, bars[80].date - bars[79].date);

		// older bars go in front
		int first = bars[0].date;
		// 30 older bars are prepended before the earliest one held. The count grows from 200 to
		// 230, and the old first bar moves to index 30.
		assertTrue(settings.requestHistory(35073, 2, first, 30, 0));
		await(1509);
		assertEquals(230, settings.chartState.getDataCount());
		assertEquals(first, settings.chartState.getData().bars[30].date);
		assertTrue(settings.chartState.getData().bars[29].date < first);
		// Leaves the static periodType at 10 for the tests that follow.
		AppConfig.periodType = 10;
	}

	@Test
	public void ticksNewsCategoriesListAndArticle() throws Exception {
		connect();
		KlineSeries bank = series(1, "600036");
		SymbolNavigator.getInstance().setCurrent(bank, "test");
		assertTrue(settings.refresh(true, 36608));
		// The last of the 50 ticks carries the latest price, and the times of the last two ticks
		// must increase.
		List ticks = (List) await(1510);
		assertEquals(50, ticks.size());
		assertEquals(36.25f, ((TickDeal) ticks.get(49)).price, 0.001f);
		assertTrue(((TickDeal) ticks.get(48)).time < ((TickDeal) ticks.get(49)).time);

		settings.refreshInfo();
		// The category names come as a list under event 4001 and are compared with List.equals.
		assertEquals(java.util.Arrays.asList("要闻", "公司", "期货"), await(4001));

		settings.requestRelatedInfo();
		assertTrue(((core.model.info.InfoList) await(4004)).getItems().isEmpty());
		settings.requestInfoList(bank, 0, 20, 4005);
		// InfoResponse carries only a key; the items and, later, the article body are read from
		// InfoManager by that key.
		InfoResponse response = (InfoResponse) await(4005);
		List items = InfoManager.getInstance().getInfoList(response.getKey()).getItems();
		assertEquals(2, items.size());
		core.model.info.Article latest = (core.model.info.Article) items.get(0);
		assertEquals("江南银行发布年报", latest.title);

		settings.requestArticle(latest.id);
		response = (InfoResponse) await(4007);
		assertTrue(InfoManager.getInstance().getArticle(response.getKey()).getContent().contains("净利润同比增长8.2%"));
	}

	@Test
	public void unknownSymbolAndMalformedRequestGetTheirEvent() throws Exception {
		connect();
		// The QuoteServer does not know 999999. The reply carries no payload, and the error text
		// is shown as a toast.
		SymbolNavigator.getInstance().setCurrent(series(1, "999999"), "test");
		assertTrue(settings.requestTrend());
		assertNull(await(1506));
		// Idling the looper lets the toast posted for the error be shown before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("无此代码", ShadowToast.getTextOfLatestToast());

		settings.requestSymbolList(999, 1, 1007);
		assertNull(await(1007));
		assertEquals("无此分类", ShadowToast.getTextOfLatestToast());

		// a list request with no body
		assertTrue(manager.getCurrentServer().send(new com.garsanex.chart.protocol.RequestPacket(AppSettings.SYMBOL_LIST, 1007)));
		assertNull(await(1007));
		assertEquals("请求长度错误", ShadowToast.getTextOfLatestToast());

		// the connection still serves
		SymbolNavigator.getInstance().setCurrent(series(2, "000001"), "test");
		// A valid request afterwards shows that the error replies left the connection usable.
		assertTrue(settings.requestTrend());
		assertNotNull(await(1506));

		// a server that cannot be reached
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		ServerAddress gone = new ServerAddress();
		gone.host = "127.0.0.1";
		gone.port = String.valueOf(closed.getLocalPort());
		closed.close();
		manager.setServerList(new ServerAddress[] { gone });
		assertFalse(manager.connect(0));
		ShadowLooper.idleMainLooper();
		assertEquals(1, screen.failed);
	}
}
