/*
 * Runs KLineFragment and TrendFragment inside Host, an activity that passes each UI message's arg1
 * and obj on to the shown page's onResult, so replies on the AppSettingsTest quote connection
 * reach the page. setUp connects, makes 600036 current, loads its stock and waits for that reply,
 * and only then builds Host and hands it to quote.screen. show() adds a page and lays it out at
 * 480x800 so that touches land on it. The tests drive pages through clicks, pulls and direct
 * onResult calls, and after each request they wait with quote.await before checking AppSettings or
 * the views.
 */
package com.lorsaren.fragment.impl;

import static org.junit.Assert.*;

import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.quote.AppConfig;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.AppSettingsTest;
import com.garsanex.chart.model.StockCode;
import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.market.pr.PullRefreshLayout;
import com.lorsaren.market.update.UpdateEvent;
import com.market.trend.DayTrend;

import lib.app.navigation.SymbolNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The detail's chart pages against the quote stand-in, hosted like SymbolDetailActivity hosts them. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

	/** 像个股详情那样：事件交给页面，行情表的更新报给宿主 */
	public static class Host extends AppSettingsTest.QuoteScreen implements UpdateListener {
		/**
		 * Receives forwarded messages and stays null until show() sets it; while it is null, only
		 * the superclass sees each message.
		 */
		BaseFragment page;
		/**
		 * Counts onUpdate calls; klinePeriodPullAndHeadTable only requires the count to be above
		 * zero once the head table shows data.
		 */
		int updates;

		@Override
		protected void handleUiMessage(Message msg) {
			// The superclass handles the message first, then the page receives the same code and
			// payload.
			super.handleUiMessage(msg);
			if (page != null) {
				page.onResult(msg.arg1, msg.obj);
			}
		}

		@Override
		public void onUpdateStart() {
		}

		@Override
		public void onUpdate(UpdateEvent event) {
			updates++;
		}

		@Override
		public void onUpdateEnd() {
		}
	}

	final AppSettingsTest quote = new AppSettingsTest();
	Host host;
	org.robolectric.android.controller.ActivityController<Host> controller;

	@Before
	public void setUp() throws Exception {
		quote.setUp();
		quote.connect();
		// AppConfig.periodType is static and the K-line test changes it to 2, so every test starts
		// on period 10 and tearDown restores it.
		AppConfig.periodType = 10;
		SymbolNavigator.getInstance().setCurrent(AppSettingsTest.series(1, "600036"), "test");
		AppSettings.getInstance().loadStocks(new StockCode[] { SymbolNavigator.getInstance().getCurrent().info.stock }, 0, 5000);
		// The stock load's reply is awaited before the activity exists, so the first page shown
		// already has the symbol's data.
		quote.await(5000);
		controller = Robolectric.buildActivity(Host.class).setup();
		host = controller.get();
		// From here on, quote replies go to Host, which forwards them to whichever page show()
		// set.
		quote.screen = host;
	}

	@After
	public void tearDown() throws Exception {
		AppConfig.periodType = 10;
		quote.tearDown();
	}

	private View show(BaseFragment page) {
		host.page = page;
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		View view = page.getView();
		// Without an explicit measure and layout the views keep zero size, and the touches that
		// pull sends would hit nothing.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		return view;
	}

	/**
	 * One downward gesture from y=50: five moves 80 pixels apart reach 450, then the finger lifts
	 * there, and every event shares the down time t.
	 */
	static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + 80 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	private void settle() {
		// Advances the main looper by 600 ms so posted steps, such as closing the pull header,
		// finish before isRefreshing is read.
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void klinePeriodPullAndHeadTable() throws Exception {
		KLineFragment page = new KLineFragment();
		PullRefreshLayout root = (PullRefreshLayout) show(page);
		// reloadData requests data for the current period 10, and await blocks until the reply
		// arrives.
		AppSettings.getInstance().reloadData();
		quote.await(1506);
		assertEquals(35082, AppSettings.getInstance().chartState.getData().periodCode);

		// 行情表显示当前证券
		assertEquals("36.25", ((TextView) root.findViewById(R.id.head_taxis_price)).getText().toString());
		assertEquals("+1.83%", ((TextView) root.findViewById(R.id.head_taxis_percent)).getText().toString());
		assertTrue(host.updates > 0);
		assertEquals(View.GONE, root.findViewById(R.id.head_taxis_last_h_divide).getVisibility());

		// 周期栏选“5分”：重新载入5分钟K线
		LinearLayout cycles = (LinearLayout) page.indexCycleLayout.getChildAt(0);
		// Index 5 of the period row is the five-minute button; clicking it sets periodType to 2
		// and sends a new request, whose reply carries a different periodCode.
		TextView fiveMinutes = (TextView) cycles.getChildAt(5);
		assertEquals("5分", fiveMinutes.getText().toString());
		fiveMinutes.performClick();
		assertEquals(2, AppConfig.periodType);
		quote.await(1506);
		assertEquals(35074, AppSettings.getInstance().chartState.getData().periodCode);

		// 下拉刷新：重新载入，数据到达后收起头部
		pull(root);
		assertTrue(root.isRefreshing());
		quote.await(1506);
		settle();
		assertFalse(root.isRefreshing());

		// 详情要求刷新本页（2501）：显示头部并重新载入
		page.onResult(2501, null);
		assertTrue(root.isRefreshing());
		quote.await(1506);
		settle();
		assertFalse(root.isRefreshing());

		// 要求重新载入后离开再回到页面：回来时按当前周期重新载入
		KLineFragment.markRefreshPending(page);
		controller.pause().resume();
		quote.await(1506);
		assertFalse(page.refreshPending);

		// 周期更新（1541）突出事件所带的周期
		page.onResult(1541, Integer.valueOf(10));
		// Index 2 is the button for the period 10 carried by the event; the highlighted text is
		// white, and the five-minute button falls back to grey.
		TextView day = (TextView) cycles.getChildAt(2);
		assertEquals(0xFFFFFFFF, day.getCurrentTextColor());
		assertEquals(0xFF999999, fiveMinutes.getCurrentTextColor());
	}

	@Test
	public void trendShownAndRefreshed() throws Exception {
		TrendFragment page = new TrendFragment();
		PullRefreshLayout root = (PullRefreshLayout) show(page);
		// 2502 asks the trend page to load, and await returns that reply's object, checked here as
		// a DayTrend.
		page.onResult(2502, null);
		DayTrend trend = (DayTrend) quote.await(1506);
		assertSame(trend, AppSettings.getInstance().trend);
		// TrendView keeps its data in a private field, which is read by reflection to prove the
		// view holds the very object the reply delivered.
		java.lang.reflect.Field shown = com.lorsaren.view.TrendView.class.getDeclaredField("stockData");
		shown.setAccessible(true);
		assertSame(trend.getTrendData(), shown.get(page.trendView));
		assertEquals("36.25", ((TextView) root.findViewById(R.id.head_taxis_price)).getText().toString());

		pull(root);
		assertTrue(root.isRefreshing());
		quote.await(1506);
		settle();
		assertFalse(root.isRefreshing());
	}
}
