/*
 * Checks that zooming the K-line out past its loaded bars fetches older bars and puts them in
 * front of the existing ones. The helper connects to the quote source, a symbol is made current
 * and its data reloaded. The view is then bound to the same settings object, so both share one
 * ChartState and its counts can be read before and after the pinches.
 */
package com.lorsaren.view;

import static org.junit.Assert.*;

import com.core.quote.AppConfig;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.AppSettingsTest;
import com.garsanex.chart.ChartState;

import lib.app.navigation.SymbolNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Zooming out of the K-line past the loaded bars loads older bars from the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KlineHistoryTest {
	/**
	 * One helper per test instance; tearDown releases what setUp and connect opened.
	 */
	final AppSettingsTest quote = new AppSettingsTest();

	@After
	public void tearDown() throws Exception {
		quote.tearDown();
	}

	@Test
	@Config(qualifiers = "land")
	public void zoomOutLoadsOlderBars() throws Exception {
		quote.setUp();
		quote.connect();
		// Set before reloadData so the reload uses this period and indicator.
		AppConfig.periodType = 10;
		AppConfig.indicatorType = 440;
		SymbolNavigator.getInstance().setCurrent(AppSettingsTest.series(2, "000001"), "test");
		AppSettings settings = quote.settings;
		settings.reloadData();
		quote.await(1506);
		ChartState state = settings.chartState;
		int loaded = state.getDataCount();
		// The oldest loaded bar's date, used later to find where the older bars end.
		int oldest = state.getData().bars[0].date;

		KlineView view = new KlineView(quote.screen);
		view.setDataSource(settings);
		quote.screen.setContentView(view);
		ChartViewsTest.idle(10);
		ChartViewsTest.draw(view);
		// Pinches at most 40 times and stops once more bars are visible than were loaded, which is
		// when older bars must be requested.
		for (int i = 0; i < 40 && state.getVisibleCount() <= loaded; i++) {
			ChartViewsTest.pinch(view, 200, 150);
		}
		quote.await(1509);
		assertTrue(state.getDataCount() > loaded);
		// Older bars are put in front, so the former first bar moves to count - loaded: with 100
		// loaded and 160 now, it sits at index 60.
		assertEquals(oldest, state.getData().bars[state.getDataCount() - loaded].date);
		assertTrue(state.getData().bars[0].date < oldest);
		// The view still ends on the newest bar after the older bars are added.
		assertEquals(state.getDataCount() - 1, state.endIndex);
	}
}
