/*
 * Runs SymbolInfoFragment inside DetailPagesTest.Host, which forwards quote replies to the page,
 * with 600036 as the current symbol. Event 4503 makes the page ask for news; the test waits for
 * replies 4004 and 4005, then expects a visible pager with two items. It opens the first headline,
 * waits for 4007 and reads the article table through ArticleDbHelper to confirm a single stored
 * row matching the shown text. A second 4503 waits only for 4004 and finds the list still in
 * place.
 */
package com.lorsaren.fragment.impl;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsanex.chart.AppSettingsTest;

import core.model.info.ArticleDbHelper;
import lib.app.navigation.SymbolNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The detail's news page against the quote stand-in: the symbol's news listed, an opened article stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class SymbolInfoPageTest {
	final AppSettingsTest quote = new AppSettingsTest();

	@After
	public void tearDown() throws Exception {
		// setUp is called in the test body, so tearDown is the only lifecycle step this class
		// declares.
		quote.tearDown();
	}

	@Test
	public void newsListedAndArticleStored() throws Exception {
		quote.setUp();
		quote.connect();
		SymbolNavigator.getInstance().setCurrent(AppSettingsTest.series(1, "600036"), "test");
		DetailPagesTest.Host host = Robolectric.buildActivity(DetailPagesTest.Host.class).setup().get();
		quote.screen = host;
		SymbolInfoFragment page = new SymbolInfoFragment();
		host.page = page;
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		// The pager stays GONE until news has arrived.
		assertEquals(View.GONE, page.pagerView.getVisibility());

		// 换到该证券：本地没有资讯，向服务器请求
		page.onResult(4503, null);
		// Lets work that onResult posted to the main looper run for 100 ms, so the request goes
		// out before await waits for its reply.
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		quote.await(4004);
		quote.await(4005);
		assertEquals(View.VISIBLE, page.pagerView.getVisibility());
		assertEquals(2, page.pagerView.getItemCount());
		assertTrue(page.hasContent());
		ListView list = (ListView) page.pagerView.getChildAt(0);
		assertEquals("江南银行发布年报", list.getAdapter().getItem(0));

		// 打开一条：正文保存并显示
		list.performItemClick(null, 0, 0);
		quote.await(4007);
		ScrollView articlePage = (ScrollView) page.pagerView.getChildAt(1);
		assertEquals(View.VISIBLE, articlePage.getVisibility());
		String shown = ((TextView) articlePage.getChildAt(0)).getText().toString();
		assertTrue(shown, shown.contains("净利润同比增长8.2%"));
		ArticleDbHelper db = new ArticleDbHelper(host);
		Cursor c = db.getReadableDatabase().rawQuery("SELECT title, content FROM article", null);
		assertTrue(c.moveToFirst());
		assertEquals("江南银行发布年报", c.getString(0));
		// The stored content equals the shown text, and a count of 1 shows that opening the
		// article stored exactly one row.
		assertEquals(shown, c.getString(1));
		assertEquals(1, c.getCount());
		c.close();
		db.close();

		// 再次进入：本地已有列表，不再请求
		page.onResult(4503, null);
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		quote.await(4004);
		assertEquals(View.VISIBLE, page.pagerView.getVisibility());
		assertEquals(2, page.pagerView.getItemCount());
	}
}
