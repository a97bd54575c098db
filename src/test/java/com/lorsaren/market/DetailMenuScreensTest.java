/*
 * Opens three screens from the detail menu for futures contract cu2703 in market 3: tick deals,
 * contract F10 info and price warnings. setUp connects through AppSettingsTest, makes the contract
 * current in SymbolNavigator and waits for its stock load. The tick deal screen is built without
 * extras, so it depends on that shared state, while F10 gets market, code and name as extras.
 * Screens that fill in later are polled with waitFor.
 */
package com.lorsaren.market;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.core.quote.model.PriceWarning;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.AppSettingsTest;
import com.garsanex.chart.model.StockCode;
import com.lorsaren.R;
import com.lorsaren.market.warning.QuoteEarlyWarning;

import common.util.Codec;
import lib.app.navigation.SymbolNavigator;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The screens the detail's "more" menu opens, against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailMenuScreensTest {
	final AppSettingsTest quote = new AppSettingsTest();

	@Before
	public void setUp() throws Exception {
		quote.setUp();
		quote.connect();
		SymbolNavigator.getInstance().setCurrent(AppSettingsTest.series(3, "cu2703"), "test");
		AppSettings.getInstance().loadStocks(new StockCode[] { SymbolNavigator.getInstance().getCurrent().info.stock }, 0, 5000);
		quote.await(5000);
	}

	@After
	public void tearDown() throws Exception {
		quote.tearDown();
	}

	/**
	 * Polls up to 200 rounds, each idling the main looper 100 ms and sleeping 25 ms of real time
	 * so background replies can land; the final assertTrue fails after roughly 5 s if the
	 * condition never held.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		assertTrue(done.call());
	}

	@Test
	public void tickDealsOfTheSymbolNewestFirst() throws Exception {
		TickDealDetailActivity screen = Robolectric.buildActivity(TickDealDetailActivity.class).setup().get();
		assertEquals("沪铜2703 成交明细", ((TextView) screen.findViewById(R.id.title_id)).getText().toString());
		final ListView list = (ListView) screen.findViewById(R.id.listview_id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list counts as loaded once it holds exactly 50 rows.
				return list.getAdapter().getCount() == 50;
			}
		});
		String newest = (String) list.getAdapter().getItem(0);
		String oldest = (String) list.getAdapter().getItem(49);
		// Each row is a fixed layout of time, five-digit price, volume and buy/sell mark separated
		// by four spaces, and the newest row falls within 14:59.
		assertTrue(newest, newest.matches("14:59:\\d\\d    \\d{5}    \\d+    [买卖]"));
		// Rows start with HH:MM:SS, so comparing the strings compares times; oldest sorting before
		// newest proves the list runs newest first.
		assertTrue(oldest, oldest.compareTo(newest) < 0);
	}

	@Test
	public void f10InfoOfTheContract() throws Exception {
		Intent intent = new Intent().putExtra("market", "3").putExtra("code", "cu2703").putExtra("name", "沪铜2703");
		F10ContractActivity screen = Robolectric.buildActivity(F10ContractActivity.class, intent).setup().get();
		final TextView info = (TextView) screen.findViewById(R.id.info_id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The first label appearing marks that the text has been filled.
				return info.getText().toString().startsWith("合约名称");
			}
		});
		String text = info.getText().toString();
		assertTrue(text, text.contains("合约代码：cu2703\n"));
		assertTrue(text, text.contains("交易单位：10/手\n"));
		assertTrue(text, text.contains("最小变动价位：1\n"));
		assertTrue(text, text.contains("涨跌基准：开盘价\n"));
		assertTrue(text, text.endsWith("开盘：72400"));
	}

	@Test
	public void priceWarningSetAndKept() throws Exception {
		QuoteEarlyWarning screen = Robolectric.buildActivity(QuoteEarlyWarning.class, new Intent().putExtra("iType", 5500)).setup().get();
		TextView list = (TextView) screen.findViewById(R.id.warning_list_id);
		assertEquals("暂无预警", list.getText().toString());
		EditText upper = (EditText) screen.findViewById(R.id.warning_upper_id);
		EditText lower = (EditText) screen.findViewById(R.id.warning_lower_id);

		// 价格不对：不设置
		upper.setText("abc");
		// "abc" is not a price, so the submit shows an error toast and adds no warning.
		screen.findViewById(R.id.submit_id).performClick();
		// The toast is only visible to ShadowToast after the looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals("价格输入错误，无法添加预警消息！", ShadowToast.getTextOfLatestToast());
		assertTrue(AppSettings.getInstance().warnings.isEmpty());

		// Two submits, the second changing only the upper field; afterwards two warnings exist and
		// the list names just lower 72000 and upper 74000, so 73000 is no longer listed.
		upper.setText("73000");
		lower.setText("72000");
		screen.findViewById(R.id.submit_id).performClick();
		upper.setText("74000");
		screen.findViewById(R.id.submit_id).performClick();
		assertEquals("价格低于 72000.0\n价格高于 74000.0", list.getText().toString());
		assertEquals(2, AppSettings.getInstance().warnings.size());
		PriceWarning kept = (PriceWarning) AppSettings.getInstance().warnings.get(1);
		assertEquals(3, kept.market);
		// The code field is held encoded, and Codec.decode turns it back into text for the
		// comparison.
		assertEquals("cu2703", Codec.decode(kept.code));
		assertEquals(1, kept.warnType);
		assertEquals(74000f, kept.priceUpper, 0.001f);

		// 再打开时仍列出已设置的预警
		screen.finish();
		// A new instance with no extras still lists both warnings, so the list is rebuilt from
		// shared state and not from the finished screen.
		screen = Robolectric.buildActivity(QuoteEarlyWarning.class).setup().get();
		assertEquals("价格低于 72000.0\n价格高于 74000.0", ((TextView) screen.findViewById(R.id.warning_list_id)).getText().toString());
	}
}
