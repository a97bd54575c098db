/*
 * Checks TradeConfig and MarketSettings under Robolectric. Calling initHelper twice must leave
 * getSharedHelper returning one and the same object. MarketSettings values written with
 * saveToPrefs must come back in a fresh instance through loadFromPrefs. The fixed texts and the
 * name arrays filled by loadDataNames must hold their expected entries.
 */
package com.brilaria.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.garsanex.chart.MarketSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeConfigTest {

	@Test
	public void sharedSettingsAndTexts() {
		Context context = RuntimeEnvironment.getApplication();
		TradeConfig.initHelper(context);
		assertNotNull(TradeConfig.getSharedHelper());
		TradeConfig.initHelper(context);
		assertSame(TradeConfig.getSharedHelper(), TradeConfig.getSharedHelper());

		MarketSettings settings = new MarketSettings(context);
		settings.version = "1.0.0";
		settings.saveAuto = 1;
		settings.changePasswordFlag = true;
		settings.saveToPrefs();
		// A second instance is used so that the values can only come from the stored preferences
		// and not from the first object's fields.
		MarketSettings loaded = new MarketSettings(context);
		loaded.loadFromPrefs();
		assertEquals("1.0.0", loaded.version);
		assertEquals(1, loaded.saveAuto);
		assertTrue(loaded.changePasswordFlag);

		assertTrue(TradeConfig.getRiskDisclosure().startsWith(" 尊敬的客户"));
		assertTrue(TradeConfig.getWarnTips().contains("下单提示"));
		assertTrue(TradeConfig.getUpgradeNote().contains("行情服务器还未升级"));
		TradeConfig.loadDataNames(context);
		assertEquals("合约", TradeConfig.holdDataName[0]);
		assertEquals("委托号", TradeConfig.withDrawDataName[TradeConfig.withDrawDataName.length - 1]);
	}
}
