/*
 * Robolectric tests that render the K-line and minute-trend chart views into a bitmap with native
 * graphics. They check the texts drawn, the pixel colours at coordinates computed from the data,
 * and the responses to taps, long presses, drags and pinches. Helpers build synthetic bar and
 * minute data, send multi-pointer MotionEvents and advance the main looper after each event. setUp
 * resets the static AppConfig fields that the views share and sends ActionTracker messages into
 * the tracked list. tapBar, pressMinute and draw are public statics, so other tests can reuse
 * them.
 */
package com.lorsaren.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilaria.util.Bounds;
import com.core.quote.AppConfig;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.ChartState;
import com.garsanex.chart.model.ChartAxis;
import com.garsanex.chart.model.KlineBar;
import com.garsanex.chart.model.KlineData;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.QuoteInfo;
import com.lorsaren.app.ActionTracker;
import com.market.trend.TrendSource;
import com.market.trend.model.TradingDay;
import com.market.trend.model.TrendData;
import com.market.trend.model.TrendInfo;

import common.util.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewsTest {
	/**
	 * These equal MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE.
	 */
	static final int DOWN = 0, UP = 1, MOVE = 2;

	/** Canvas on a bitmap that records the texts drawn. */
	public static class Frame extends Canvas {
		final Bitmap bitmap;
		public final List<String> texts = new ArrayList<String>();

		Frame(Bitmap bitmap) {
			super(bitmap);
			this.bitmap = bitmap;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// Each text is recorded before it is drawn, so the list keeps the draw order,
			// including any repeats.
			texts.add(text);
			super.drawText(text, x, y, paint);
		}

		/** Some pixel within 2 px of (x, y) has the colour, at half strength or more (lines are anti-aliased on black). */
		boolean has(float x, float y, int color) {
			// Scans the 5x5 block around (x, y). Every coordinate must lie at least 2 px inside
			// the bitmap, because getPixel throws outside it.
			for (int i = (int) x - 2; i <= (int) x + 2; i++) {
				for (int j = (int) y - 2; j <= (int) y + 2; j++) {
					int p = bitmap.getPixel(i, j);
					// a is the pixel's brightest channel over the colour's brightest channel. For
					// 0xFFFC3C2C (max 252), a half-blended pixel of (126,30,22) gives a = 0.5.
					// Each channel is then within 40 of 0.5 times the colour, so it matches.
					float a = (float) Math.max(p >> 16 & 255, Math.max(p >> 8 & 255, p & 255))
							/ Math.max(color >> 16 & 255, Math.max(color >> 8 & 255, color & 255));
					boolean match = a >= 0.5f;
					for (int shift = 0; shift <= 16; shift += 8) {
						match &= Math.abs((p >> shift & 255) - a * (color >> shift & 255)) < 40;
					}
					if (match) {
						return true;
					}
				}
			}
			return false;
		}
	}

	Activity activity;
	final List<Integer> tracked = new ArrayList<Integer>();

	@Before
	public void setUp() {
		// A plain Activity, created through setup, serves only as the host and context for the
		// chart views.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// These statics outlive a single test, so each test resets them. The indicator test
		// expects to step from this value to 441 and then 442.
		AppConfig.indicatorType = 440;
		AppConfig.periodType = 10;
		// Collects arg1 of each tracked message, once the main looper runs the message.
		ActionTracker.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				tracked.add(msg.arg1);
			}
		};
	}

	public static Frame draw(View view) {
		// The bitmap takes the view's laid-out size. createBitmap rejects a zero width or height,
		// so the view must already be laid out.
		Frame frame = new Frame(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(frame);
		return frame;
	}

	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Sends an event with one pointer per (x, y) pair. */
	static void send(View view, int action, float... xy) {
		// Pointer i takes xy[2i] and xy[2i+1]. An odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// All pointers are sent in one event with both times set to now. The looper is then idled
		// for 10 ms, so work the view posts in response runs before the next event.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		idle(10);
	}

	static void tap(View view, float x, float y) {
		send(view, DOWN, x, y);
		send(view, UP, x, y);
		// Advances 250 ms of looper time, so any work the view delayed after the tap runs before
		// the caller asserts.
		idle(250);
	}

	/** Taps bar {@code index} of the K-line shown and draws the box it shows. */
	public static Frame tapBar(KlineView view, int index) {
		draw(view);
		// xPositions only covers the visible bars, so the index is made relative to startIndex.
		// Subtracting 2 px aims at the left half of the bar. The first draw lays out the axis
		// positions.
		tap(view, view.priceAxis.xPositions[index - view.controller.startIndex] - 2, view.priceAxis.plotRect.centerY());
		return draw(view);
	}

	/** Long-presses minute {@code index} of the trend and draws the panel it shows. */
	public static Frame pressMinute(TrendView view, int index) throws Exception {
		ChartAxis price = grid(view, "priceGrid");
		send(view, DOWN, price.xPositions[index] - 0.3f, price.plotRect.centerY());
		// The finger is held for 1000 ms of looper time, long enough for the view's long press
		// before the pointer lifts.
		idle(1000);
		send(view, UP, price.xPositions[index] - 0.3f, price.plotRect.centerY());
		return draw(view);
	}

	/** One pinch step from span {@code from} to span {@code to}, around the middle of the price pane. */
	static void pinch(KlineView view, float from, float to) {
		float cx = view.priceAxis.plotRect.centerX();
		float cy = view.priceAxis.plotRect.centerY();
		send(view, DOWN, cx - from / 2, cy);
		// 5 | 1 << 8 is ACTION_POINTER_DOWN for pointer index 1. Later, 6 | 1 << 8 is
		// ACTION_POINTER_UP for the same pointer.
		send(view, 5 | 1 << 8, cx - from / 2, cy, cx + from / 2, cy);
		send(view, MOVE, cx - from / 2, cy, cx + from / 2, cy);
		send(view, MOVE, cx - to / 2, cy, cx + to / 2, cy);
		send(view, 6 | 1 << 8, cx - to / 2, cy, cx + to / 2, cy);
		send(view, UP, cx - to / 2, cy);
	}

	static KlineData bars(int n) {
		KlineData data = new KlineData();
		data.count = n;
		data.bars = new KlineBar[n];
		data.periodCode = 35082;
		data.series = new KlineSeries();
		data.series.info.stock.code = "cu1501".getBytes();
		for (int i = 0; i < n; i++) {
			KlineBar bar = data.bars[i] = new KlineBar();
			bar.date = 1420070400 + i * 86400;
			// (i*7)%11 plus 0.3i makes prices vary non-monotonically. For i = 3, open = 100 + 10 +
			// 0.9 = 110.9.
			bar.open = 100 + i * 7 % 11 + i * 0.3;
			// Even bars rise by 3 and odd bars fall by 3. The pixel tests rely on this: bar 38
			// rises and bar 39 falls.
			bar.close = bar.open + (i % 2 == 0 ? 3 : -3);
			bar.high = Math.max(bar.open, bar.close) + 1;
			bar.low = Math.min(bar.open, bar.close) - 1;
			bar.volume = 1000 * (1 + i % 4);
			bar.amount = bar.volume * bar.close;
		}
		return data;
	}

	KlineView kline(KlineData data) {
		// A fresh ChartState replaces the one in the shared AppSettings, so scroll and zoom state
		// from an earlier test does not carry over.
		ChartState state = AppSettings.getInstance().chartState = new ChartState();
		QuoteInfo quote = new QuoteInfo();
		quote.marketType = 1;
		state.setData(data, quote);
		KlineView view = new KlineView(activity);
		view.setDataSource(AppSettings.getInstance());
		activity.setContentView(view);
		idle(10);
		return view;
	}

	static float y(ChartAxis axis, double value, double min, double max) {
		// Maps a value linearly into the plot, with min at the bottom and max at the top. A value
		// halfway between them lands on the vertical centre.
		return (float) (axis.plotRect.bottom - axis.plotRect.height() * (value - min) / (max - min));
	}

	@Test
	public void klineDrawsCandlesMovingAveragesAndHeader() {
		KlineView view = kline(bars(40));
		Frame frame = draw(view);
		KlineData data = view.controller.getData();
		assertEquals(0, view.controller.startIndex);
		// With 40 bars, the whole series is visible at once.
		assertEquals(39, view.controller.endIndex);

		// MA5 at bar 39 is the mean of the closes of bars 35 to 39. priceMa[1] is the MA10 series
		// that the header prints after "10:".
		double ma5 = (data.bars[35].close + data.bars[36].close + data.bars[37].close + data.bars[38].close + data.bars[39].close) / 5;
		assertEquals(ma5, data.priceMa[0][39], 1e-9);
		assertTrue(frame.texts.contains("日线"));
		assertTrue(frame.texts.contains("MA5:" + Codec.formatPrice((float) ma5, 2)));
		assertTrue(frame.texts.contains("10:" + Codec.formatPrice((float) data.priceMa[1][39], 2)));

		// bar 39 falls (solid cyan), bar 38 rises (hollow: black inside a red outline)
		ChartAxis axis = view.priceAxis;
		float x39 = axis.xPositions[39];
		float x38 = axis.xPositions[38];
		float mid39 = y(axis, (data.bars[39].open + data.bars[39].close) / 2, data.priceMin, data.priceMax);
		float mid38 = y(axis, (data.bars[38].open + data.bars[38].close) / 2, data.priceMin, data.priceMax);
		// Solid cyan at the middle of the body of the falling bar 39.
		assertEquals(0xFF00FFFF, frame.bitmap.getPixel((int) x39, (int) mid39));
		// The rising bar 38 has a black centre, and a red edge 2 px to the left of its centre.
		assertEquals(0xFF000000, frame.bitmap.getPixel((int) x38, (int) mid38));
		assertTrue(frame.has(x38 - 2, mid38, 0xFFFC3C2C));
		// the MA10 line (yellow) at bar 30
		assertTrue(frame.has(axis.xPositions[30], y(axis, data.priceMa[1][30], data.priceMin, data.priceMax), 0xFFFFFF00));
	}

	@Test
	public void movingAverageUnderTheBarsShownIsDrawnAtItsPrice() {
		// a steady rise: at the first bar shown, MA10 lies under the lows shown
		KlineData data = bars(80);
		for (int i = 0; i < 80; i++) {
			KlineBar bar = data.bars[i];
			bar.open = 100 + i * 2;
			bar.close = bar.open + 1;
			bar.high = bar.close + 0.5;
			bar.low = bar.open - 0.5;
		}
		KlineView view = kline(data);
		Frame frame = draw(view);
		double ma10 = data.priceMa[1][view.controller.startIndex];
		// The price range is expected to stretch down to include the MA value.
		assertTrue(ma10 >= data.priceMin);
		assertTrue(frame.has(view.priceAxis.xPositions[0], y(view.priceAxis, ma10, data.priceMin, data.priceMax), 0xFFFFFF00));
	}

	@Test
	public void tapOnIndicatorPaneCyclesEnabledIndicators() {
		KlineView view = kline(bars(40));
		draw(view);
		Bounds pane = view.volumeAxis.plotRect;
		KlineData data = view.controller.getData();

		// A tap in the lower pane advances indicatorType. At 441 the MACD arrays are filled and
		// the histogram equals twice the difference of its two lines.
		tap(view, pane.centerX(), pane.centerY());
		assertEquals(441, AppConfig.indicatorType);
		assertNotNull(data.macd[0]);
		assertEquals(data.macd[0][39] - data.macd[1][39], data.macd[2][39] / 2, 1e-9);
		assertTrue(draw(view).texts.contains("MACD"));

		tap(view, pane.centerX(), pane.centerY());
		assertEquals(442, AppConfig.indicatorType);
		// Leaving MACD clears its arrays before the KDJ arrays are computed.
		assertNull(data.macd[0]);
		assertNotNull(data.kdj[0]);
		assertTrue(draw(view).texts.contains("KDJ"));
	}

	@Test
	public void sarPaneScaleReachesTheLowestDot() {
		AppConfig.indicatorType = 457;
		// falling bars between 99 and 101; the rising SAR starts from the low of 50 of the first bar
		KlineData data = bars(80);
		for (int i = 0; i < 80; i++) {
			KlineBar bar = data.bars[i];
			bar.high = 101;
			bar.open = 100.5;
			bar.close = 99.5;
			bar.low = i == 0 ? 50 : 99;
		}
		KlineView view = kline(data);
		// With 80 bars, the view shows the newest 60, from index 20 to 79.
		assertEquals(20, view.controller.startIndex);
		// The first bar's low of 50 keeps the SAR below the price range at the first visible bar.
		// That lowest dot lies on the bottom of the lower pane.
		assertTrue(data.sar[0][20] < data.priceMin);
		// the lowest dot, at the first visible bar, lies on the bottom of the pane
		assertTrue(draw(view).has(view.volumeAxis.xPositions[0], view.volumeAxis.plotRect.bottom, 0xFFFC3C2C));
	}

	@Test
	@Config(qualifiers = "land")
	public void crosshairDetailScrollAndPinch() {
		KlineView view = kline(bars(40));
		draw(view);
		ChartState state = view.controller;
		KlineData data = state.getData();
		ChartAxis axis = view.priceAxis;

		// a tap on the left half of bar 10 shows the crosshair and the detail box for it
		tap(view, axis.xPositions[10] - 2, axis.plotRect.centerY());
		// A first tap on bar 10 shows the detail. The same tap again hides it.
		assertTrue(view.showingDetail);
		assertEquals(10, view.selectedIndex);
		Frame frame = draw(view);
		assertTrue(frame.texts.contains("收盘"));
		assertTrue(frame.texts.contains(Codec.formatPrice((float) data.bars[10].close, 2)));
		// Checks that the detail box's background colour is drawn just below its top edge.
		assertEquals(0xFF413F40, frame.bitmap.getPixel((int) view.detailRect.centerX(), (int) view.detailRect.top + 2));
		tap(view, axis.xPositions[10] - 2, axis.plotRect.centerY());
		assertFalse(view.showingDetail);

		// spreading fingers zooms in, anchored to the newest bar
		pinch(view, 100, 200);
		// Doubling the finger span takes the visible count from 40 to 34, that is bars 6 to 39.
		assertEquals(34, state.getVisibleCount());
		assertEquals(6, state.startIndex);
		assertEquals(39, state.endIndex);

		// a drag to the right scrolls to older bars by whole bars
		float barWidth = axis.xPositions[1] - axis.xPositions[0];
		float y = axis.plotRect.centerY();
		send(view, DOWN, 300, y);
		send(view, MOVE, 300 + 2.5f * barWidth, y);
		send(view, UP, 300 + 2.5f * barWidth, y);
		// A drag of 2.5 bar widths moves the window by 3 bars, to 3..36, and keeps 34 bars
		// visible.
		assertEquals(3, state.startIndex);
		assertEquals(36, state.endIndex);

		// closing fingers zooms out; past the loaded bars it asks for older history
		tracked.clear();
		pinch(view, 200, 150);
		// The first pinch out reaches 39 bars, which still fit in the 40 loaded, so no 86 message
		// is tracked.
		assertEquals(39, state.getVisibleCount());
		assertFalse(tracked.contains(86));
		pinch(view, 200, 150);
		// The second pinch out asks for 44 bars, more than the 40 loaded. The window is clamped to
		// 0..39 and messages 86 and 87 are sent.
		assertEquals(44, state.getVisibleCount());
		assertEquals(0, state.startIndex);
		assertEquals(39, state.endIndex);
		assertTrue(tracked.containsAll(java.util.Arrays.asList(86, 87)));
	}

	@Test
	public void longPressEntersMoveModeWithBorder() {
		KlineView view = kline(bars(100));
		Bounds region = view.priceAxis.regionRect;
		// The region's corner is black before the long press and red after it.
		assertEquals(0xFF000000, draw(view).bitmap.getPixel((int) region.left + 1, (int) region.top + 1));

		float x = view.priceAxis.plotRect.centerX();
		float y = view.priceAxis.plotRect.centerY();
		send(view, DOWN, x, y);
		// 400 ms of held finger with no movement is enough to set longPressed.
		idle(400);
		assertTrue(view.longPressed);
		assertEquals(0xFFFC3C2C, draw(view).bitmap.getPixel((int) region.left + 1, (int) region.top + 1));

		// in move mode a horizontal drag scrolls the bars instead of turning the page
		int start = view.controller.startIndex;
		send(view, MOVE, x + 40, y);
		// Dragging right by 40 px moves the window to older bars, so startIndex falls.
		assertTrue(view.controller.startIndex < start);
		send(view, UP, x + 40, y);
		assertFalse(view.longPressed);
	}

	/** A morning of minute data: 120 of 240 minutes, open interest rising all along. */
	static TrendSource trend() {
		final TrendData data = new TrendData();
		data.prices = new float[240];
		data.averagePrices = new float[240];
		data.volumes = new long[240];
		data.amounts = new double[240];
		data.highPrice = 100;
		data.lowPrice = 100;
		for (int i = 0; i < 120; i++) {
			// The price runs on a 60-minute sine with an amplitude of 2, so it stays between 98
			// and 102. It rises from minutes 0 to 14 and falls from 15 to 44.
			data.prices[i] = (float) (100 + 2 * Math.sin(i * Math.PI / 30));
			data.averagePrices[i] = 100 + (data.prices[i] - 100) / 2;
			data.volumes[i] = 1000 + i % 9 * 1000;
			data.amounts[i] = 5000 + i * 10;
			data.highPrice = Math.max(data.highPrice, data.prices[i]);
			data.lowPrice = Math.min(data.lowPrice, data.prices[i]);
		}
		data.preClose = 100;
		data.basePrice = 100;
		data.decimals = 2;
		// maxVolume is 9000. With volumeUnit 100 this gives the volume scale labels 90 and 45.
		data.maxVolume = 9000;
		data.amountLow = 5000;
		// amountLow and amountHigh equal the first and last amounts. The last amount point
		// therefore sits on the top of the lower pane.
		data.amountHigh = 5000 + 119 * 10;
		final TrendInfo info = new TrendInfo();
		info.dates = new int[] {1704153600};
		info.type = 0;
		info.volumeUnit = 100;
		final TradingDay day = new TradingDay();
		day.time = 1704153600;
		final KlineSeries quote = new KlineSeries();
		return new TrendSource() {
			public TrendData getTrendData() { return data; }
			public TrendInfo getTrendInfo() { return info; }
			public TradingDay getTradingDay() { return day; }
			// Minute index i maps to offset 90 + i. Index 40 is shown as 10:10 and index 80 as
			// 10:50, forty minutes after 09:30.
			public int minuteOffsetAt(int index) { return 90 + index; }
			public int getMinuteCount() { return 240; }
			public int getDataCount() { return 120; }
			public int getOpenMinute() { return 90; }
			public int getCloseMinute() { return 420; }
			public KlineSeries getQuote() { return quote; }
		};
	}

	static ChartAxis grid(TrendView view, String name) throws Exception {
		// Reads the private field with the given name from the TrendView instance by reflection.
		java.lang.reflect.Field field = TrendView.class.getDeclaredField(name);
		field.setAccessible(true);
		return (ChartAxis) field.get(view);
	}

	@Test
	public void trendDrawsCurvesVolumeScaleAndCrosshair() throws Exception {
		TrendView view = new TrendView(activity);
		view.setDataSource(trend());
		activity.setContentView(view);
		idle(10);
		ChartAxis price = grid(view, "priceGrid");
		ChartAxis volume = grid(view, "volumeGrid");
		// A second trend() call builds an equal copy of the data, used only for the expected
		// values.
		TrendData data = trend().getTrendData();

		Frame frame = draw(view);
		// price scale symmetric about the previous close, volume scale, open and close times
		for (String label : new String[] {"98.00", "99.00", "100.00", "101.00", "102.00", "45", "90", "09:30", "15:00", "VOL"}) {
			assertTrue(label, frame.texts.contains(label));
		}
		// price (white-ish) and average (yellow) curves at minute 20
		assertTrue(frame.has(price.xPositions[20], y(price, data.prices[20], 98, 102), 0xFFFFFFF9));
		assertTrue(frame.has(price.xPositions[20], y(price, data.averagePrices[20], 98, 102), 0xFFFFFF00));
		// volume bars: red while the price rises (minute 5), green while it falls (minute 20)
		assertTrue(frame.has(volume.xPositions[5], volume.plotRect.bottom - 3, 0xFFFC3C2C));
		assertTrue(frame.has(volume.xPositions[20], volume.plotRect.bottom - 3, 0xFF00B049));
		// open interest rises: its last point is at the top of the volume pane
		assertTrue(frame.has(volume.xPositions[119], volume.plotRect.top + 2, 0xFFFFFFF9));

		// a long press shows the crosshair on the minute under the finger
		float y = price.plotRect.centerY();
		send(view, DOWN, price.xPositions[40] - 0.3f, y);
		idle(1000);
		send(view, UP, price.xPositions[40] - 0.3f, y);
		assertTrue(view.showingDetail);
		frame = draw(view);
		assertTrue(frame.texts.contains("01-02 10:10"));
		assertTrue(frame.texts.contains(Codec.formatPrice(data.prices[40], 2)));

		// a drag moves it and the panel shows that minute
		send(view, DOWN, price.xPositions[40], y);
		// With the detail already showing, dragging from minute 40 to minute 80 moves the
		// crosshair to minute 80.
		send(view, MOVE, price.xPositions[80] - 0.3f, y);
		send(view, UP, price.xPositions[80] - 0.3f, y);
		idle(250);
		assertTrue(view.showingDetail);
		frame = draw(view);
		assertTrue(frame.texts.contains("01-02 10:50"));
		assertTrue(frame.texts.contains(Codec.formatPrice(data.prices[80], 2)));

		// a tap dismisses it
		tap(view, price.xPositions[100], y);
		assertFalse(view.showingDetail);
	}
}
