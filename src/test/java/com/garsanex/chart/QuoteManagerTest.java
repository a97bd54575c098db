/*
 * Tests QuoteManager against a local QuoteServer: quote queries, market info, the hot list, and
 * moving to another push server. setUp points pushIP and pushPort at the server. It also clears
 * QuoteManager's static instance, so getInstance binds to this test's application. Replies are
 * handled off the test thread, so await polls a condition every 50 ms for about 10 s and then
 * asserts it.
 */
package com.garsanex.chart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brilaria.util.TradeConfig;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.StockCode;

import common.util.Codec;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.QuoteServer;

/** The quote jobs of QuoteNotification, through QuoteManager against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteManagerTest {
	private Application app;
	private QuoteServer server;
	private QuoteManager manager;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TradeConfig.initHelper(app);
		server = (QuoteServer) new QuoteServer("127.0.0.1", 0, 50).start();
		TradeConfig.pushIP = server.getHost();
		TradeConfig.pushPort = String.valueOf(server.getPort());
		// a new application for each test: the singleton is made again with it
		java.lang.reflect.Field instance = QuoteManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		manager = QuoteManager.getInstance(app);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/**
	 * Builds a StockCode from a market number and code text through Codec.parseCode;
	 * AppSettingsTest uses it too.
	 */
	static StockCode code(int market, String code) {
		StockCode stock = new StockCode();
		stock.market = (short) market;
		stock.code = Codec.parseCode(code);
		return stock;
	}

	/**
	 * Polls up to 200 times and asserts the condition once more, so a condition that never holds
	 * fails after about 10 s.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	@Test
	public void quotesForStocksPruneUnknownCodes() throws Exception {
		QuoteSettings.StockListCache cache = TradeConfig.getSharedHelper().stockCache;
		// The query names three codes. 999999 gets no quote, so two quotes come back.
		cache.stockJson = "[{\"name\":\"江南银行\",\"market\":\"1\",\"code\":\"600036\"},{\"name\":\"无\",\"market\":\"1\",\"code\":\"999999\"}]";
		cache.save();
		manager.setStocks(new StockCode[] { code(1, "600036"), code(1, "999999"), code(3, "cu2703") });
		manager.sendStockQuery();
		await(() -> manager.getQuotes().size() == 2);

		KlineSeries bank = (KlineSeries) manager.getQuotes().get(0);
		assertEquals("江南银行", Codec.decode(bank.info.name));
		assertEquals(36.25f, bank.lastPrice, 0.001f);
		assertEquals(35.60f, bank.prevClose, 0.001f);
		assertEquals(41200000L, bank.volume);
		KlineSeries copper = (KlineSeries) manager.getQuotes().get(1);
		assertEquals("cu2703", Codec.codeToString(copper.info.stock.code));
		assertEquals(1, copper.basisType);

		// After the reply, codes with no quote are pruned from the cached stock list.
		await(() -> !cache.stockJson.contains("999999"));
		assertTrue(cache.stockJson.contains("600036"));
	}

	@Test
	public void marketInfoGivesLotSize() throws Exception {
		assertTrue(manager.requestMarketInfo(3));
		await(() -> manager.getMarketInfo(3) != null);
		assertEquals(10, manager.getMarketInfo(3).lotSize);
		assertEquals(0, manager.getMarketInfo(3).marketType);
	}

	@Test
	public void hotListCachesTopTwenty() throws Exception {
		QuoteSettings.StockListCache cache = TradeConfig.getSharedHelper().stockCache;
		// index is set to 5 and stockJson is cleared, so the awaited state of index 0 with a
		// non-empty list can only come from the hot-list reply.
		cache.index = 5;
		cache.stockJson = "";
		assertTrue(manager.requestHotList());
		await(() -> cache.index == 0 && cache.stockJson.length() > 0);
		JSONArray list = new JSONArray(cache.stockJson);
		// The cache keeps twenty entries in the server's order.
		assertEquals(20, list.length());
		assertEquals("300059", list.getJSONObject(0).getString("code"));
		assertEquals("东财网络", list.getJSONObject(0).getString("name"));
		assertEquals("601398", list.getJSONObject(1).getString("code"));

		// 广播在缓存写好之后才由接收线程发出
		await(() -> {
			ArrayList<String> actions = new ArrayList<>();
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				actions.add(intent.getAction());
			}
			return actions.contains("com.zscf.action.refresh_once");
		});
	}

	@Test
	public void busyServerMovesToNextPushServer() throws Exception {
		QuoteServer busy = (QuoteServer) new QuoteServer("127.0.0.1", 0, 0).start();
		QuoteServer other = (QuoteServer) new QuoteServer("127.0.0.2", 0, 50).start();
		try {
			TradeConfig.pushIP = busy.getHost();
			TradeConfig.pushPort = String.valueOf(busy.getPort());
			QuoteSettings.StockListCache cache = TradeConfig.getSharedHelper().stockCache;
			// busy is the current push server and the first entry of serverJson; other is the
			// second entry, on 127.0.0.2.
			cache.serverJson = "[{\"ip\":\"" + busy.getHost() + "\",\"port\":\"" + busy.getPort() + "\"},{\"ip\":\""
					+ other.getHost() + "\",\"port\":\"" + other.getPort() + "\"}]";
			cache.save();
			manager.setStocks(new StockCode[] { code(2, "000001") });
			manager.sendStockQuery();
			// The query to busy moves pushIP and pushPort to the next entry of serverJson.
			await(() -> TradeConfig.pushIP.equals(other.getHost()));
			assertEquals(String.valueOf(other.getPort()), TradeConfig.pushPort);

			// A second query, now sent to the other server, brings back the quote.
			manager.sendStockQuery();
			await(() -> manager.getQuotes().size() == 1);
			assertEquals("深发银行", Codec.decode(((KlineSeries) manager.getQuotes().get(0)).info.name));
		} finally {
			busy.close();
			other.close();
		}
	}
}
