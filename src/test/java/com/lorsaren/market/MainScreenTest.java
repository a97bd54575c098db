/*
 * Robolectric tests that drive QuoteActivity through its bottom tabs, watchlist sorting,
 * pull-to-refresh, info pages, ranking tabs, index rows, detail screens and incoming intents.
 * setUp starts and connects an AppSettingsTest quote session and seeds SelfSymbolManager with
 * three symbols before the activity is built, so the first watchlist load sees them. tearDown
 * shuts the activity down before the quote session. Quote data and pushes arrive asynchronously,
 * so most checks poll with MainScreenPagesTest.until instead of asserting at once. The helpers
 * drain the main looper or force a layout before reading fragments or list rows.
 */
package com.lorsaren.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import base.data.store.TabsDao;

import com.garsanex.chart.AppSettingsTest;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.fragment.impl.InfoPagerView;
import com.lorsaren.fragment.impl.InformationFragment;
import com.lorsaren.fragment.impl.MoreSettingFragment;
import com.lorsaren.fragment.impl.NewTaxisFragment;
import com.lorsaren.fragment.impl.SelfListFragment;
import com.lorsaren.taxis.RowData;

import common.util.Codec;
import core.model.quote.SelfSymbolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen (QuoteActivity) with its tabs, against the quote stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Quote session shared by every test; set up and connected before the activity exists and torn
	 * down only after it is destroyed.
	 */
	AppSettingsTest quote;
	ActivityController<QuoteActivity> controller;
	QuoteActivity main;

	@Before
	public void setUp() throws Exception {
		quote = new AppSettingsTest();
		quote.setUp();
		quote.connect();
		// Symbols are added before buildActivity so the watchlist's first load already holds three
		// entries; watchlistLoadsQuotesAndSortsByPrice relies on that count.
		SelfSymbolManager.getInstance().add(AppSettingsTest.series(1, "600036"));
		SelfSymbolManager.getInstance().add(AppSettingsTest.series(2, "000001"));
		SelfSymbolManager.getInstance().add(AppSettingsTest.series(3, "cu2703"));
		// setup() takes the activity through create, start and resume, so the initial tab fragment
		// and the login notice dialog already exist when the test body runs.
		controller = Robolectric.buildActivity(QuoteActivity.class).setup();
		main = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		// The activity is destroyed first so it stops using the quote session before that session
		// is torn down.
		controller.pause().stop().destroy();
		quote.tearDown();
	}

	/**
	 * Tab clicks post fragment work to the main looper, so it is drained first; otherwise the
	 * switcher could still report the previous tab.
	 */
	BaseFragment current() {
		ShadowLooper.idleMainLooper();
		return main.fragmentSwitcher.getCurrentFragment();
	}

	/**
	 * A ListView creates child row views only during layout, so without this measure and layout
	 * pass getChildAt returns null. It uses an exact 480 by 800 size.
	 */
	static ListView layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/**
	 * position is a child index, not an adapter position; the two match only while the list is
	 * unscrolled and shows from its first item.
	 */
	static String price(ListView list, int position) {
		return ((TextView) layout(list).getChildAt(position).findViewById(R.id.row_price_id)).getText().toString();
	}

	@Test
	public void opensOnTheWatchlistTabsSwitchAndBackTwiceExits() throws Exception {
		assertTrue(current() instanceof SelfListFragment);
		// 第一次打开：显示登录时收到的公告，记下看过的公告号；推送 Token 已登记
		android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(((TextView) notice.findViewById(R.id.dialog_content_tv_id)).getText().toString().startsWith("3月10日晚间系统维护"));
		assertEquals(2, new base.data.prefs.NoticeState(main).noticeId);
		// The push token reported by the push SDK must equal the one stored under "token" in the
		// PushRegistry preferences.
		assertEquals(com.tencent.android.tpush.XGPushConfig.getToken(main),
				main.getSharedPreferences("PushRegistry", 0).getString("token", null));

		main.findViewById(R.id.quote_id).performClick();
		assertTrue(current() instanceof NewTaxisFragment);
		main.findViewById(R.id.info_id).performClick();
		assertTrue(current() instanceof InformationFragment);
		main.findViewById(R.id.more_id).performClick();
		assertTrue(current() instanceof MoreSettingFragment);
		main.findViewById(R.id.trade_id).performClick();
		// The trade tab's class is captured, not hard-coded, so the check after recreate only
		// needs the same page to come back.
		Class<?> trade = current().getClass();
		// 转屏：重建的主界面只显示重新加入的交易页
		controller.recreate();
		main = controller.get();
		assertEquals(trade, current().getClass());
		// Counts the restored fragments that are not hidden; exactly one visible means the other
		// restored tabs stay hidden behind the trade page.
		int shown = 0;
		for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
			shown += page.isHidden() ? 0 : 1;
		}
		assertEquals(1, shown);
		main.findViewById(R.id.self_id).performClick();
		assertTrue(current() instanceof SelfListFragment);

		// The first back press is consumed (returns true), shows the toast and sets the static
		// exitPending flag without finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowLooper.idleMainLooper();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertTrue(QuoteActivity.exitPending);
		// 两秒内再按一次：退出程序
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Because exitPending was still set, the second press finishes the activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void watchlistSortedByPriceClosesItsPullToRefresh() throws Exception {
		assertTrue(current() instanceof SelfListFragment);
		// Clicking the price header re-sorts the watchlist in place; the drag below then checks
		// that the pull header still closes afterwards.
		main.findViewById(R.id.new_price_layout_id).performClick();
		com.lorsaren.market.pr.PullRefreshLayout pull = (com.lorsaren.market.pr.PullRefreshLayout) main.findViewById(R.id.top_refresh);
		// The pull layout needs a real size before the drag, or the touch coordinates would fall
		// outside it.
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 800);
		// 自定义排序在本地重排：松手后下拉头收起，可以再拉
		com.lorsaren.fragment.impl.PullRefreshTest.drag(pull, 50, 450);
		// Drains the looper so the release handling posted after the drag runs before isRefreshing
		// is read.
		ShadowLooper.idleMainLooper();
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void infoTabListsCategoriesItemsAndArticle() throws Exception {
		main.findViewById(R.id.info_id).performClick();
		final InformationFragment info = (InformationFragment) current();
		// 第一次打开资讯：分类来自行情服务，随后载入第一个分类（要闻）的资讯
		MainScreenPagesTest.until(new Callable<Boolean>() {
			public Boolean call() {
				InfoPagerView first = MainScreenPagesTest.page(info, 1);
				return first != null && first.hasPages();
			}
		});
		// Three pager views, one per category received from the quote session.
		assertEquals(3, MainScreenPagesTest.find(info.getView(), InfoPagerView.class, new ArrayList<InfoPagerView>()).size());
		InfoPagerView first = MainScreenPagesTest.page(info, 1);
		// The first ListView inside the page holds the article titles; its adapter items are plain
		// title strings.
		ListView titles = MainScreenPagesTest.find(first, ListView.class, new ArrayList<ListView>()).get(0);
		assertEquals("央行开展逆回购操作", titles.getAdapter().getItem(0));
		// Clicking title 0 with a null view opens the article; its body is the first child of the
		// page's ScrollView and loads asynchronously, so it is polled.
		titles.performItemClick(null, 0, 0);
		final TextView content = (TextView) MainScreenPagesTest.find(first, ScrollView.class, new ArrayList<ScrollView>()).get(0).getChildAt(0);
		MainScreenPagesTest.until(new Callable<Boolean>() {
			public Boolean call() {
				return content.getText().toString().startsWith("央行今日开展逆回购操作");
			}
		});
	}

	@Test
	public void watchlistLoadsQuotesAndSortsByPrice() throws Exception {
		final SelfListFragment self = (SelfListFragment) current();
		final ListView list = (ListView) self.getView().findViewById(R.id.listview_id);
		// Three rows exist before any quote arrives, one per seeded symbol.
		assertEquals(3, list.getAdapter().getCount());
		// refresh() requests quotes; a row with no cells has not received its data yet, so the
		// test waits until row 0 has some.
		self.refresh();
		MainScreenPagesTest.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((RowData) list.getAdapter().getItem(0)).getCells().length > 0;
			}
		});
		// 价格随推送小幅变动
		assertEquals(36.25, Double.parseDouble(price(list, 0)), 0.4);

		// 按最新价降序，再点为升序
		self.getView().findViewById(R.id.new_price_layout_id).performClick();
		// The first click sorts by latest price descending, putting the copper contract on top;
		// the second click reverses the order.
		assertEquals("沪铜2703", ((RowData) list.getAdapter().getItem(0)).title);
		self.getView().findViewById(R.id.new_price_layout_id).performClick();
		assertEquals("深发银行", ((RowData) list.getAdapter().getItem(0)).title);
		// Clicking the name header switches the sort key to the name column.
		self.getView().findViewById(R.id.name_id).performClick();
		assertEquals("江南银行", ((RowData) list.getAdapter().getItem(0)).title);
	}

	@Test
	public void rankingTabsFromTabsDaoLoadTheirLists() throws Exception {
		main.findViewById(R.id.quote_id).performClick();
		final NewTaxisFragment taxis = (NewTaxisFragment) current();
		// Collects every TextView in the fragment; only those with id category_text are tab
		// titles.
		List<TextView> tabs = MainScreenPagesTest.find(taxis.getView(), TextView.class, new ArrayList<TextView>());
		List<String> titles = new ArrayList<String>();
		for (TextView t : tabs) {
			if (t.getId() == R.id.category_text) {
				titles.add(t.getText().toString());
			}
		}
		assertEquals("[沪深A股, 国内期货, 期权]", titles.toString());
		// refresh() loads the current tab's list. The until below keeps the list whose count is
		// the header, 16 rows and the footer; the one-element array lets the anonymous class hand
		// that list back.
		taxis.refresh();
		// 当前标签（沪深A股）的列表：下拉头、16 行、“查看全部”
		final ListView[] shown = new ListView[1];
		MainScreenPagesTest.until(new Callable<Boolean>() {
			public Boolean call() {
				for (ListView l : MainScreenPagesTest.find(taxis.getView(), ListView.class, new ArrayList<ListView>())) {
					if (l.getAdapter() != null && l.getAdapter().getCount() == 1 + 16 + 1) {
						shown[0] = l;
					}
				}
				return shown[0] != null;
			}
		});
		ListView list = shown[0];
		// 按涨跌幅排行，第一行为宁德电池；点一行打开详情
		assertEquals("宁德电池", ((RowData) list.getAdapter().getItem(1)).title);
		// Position 1 is the first data row, since position 0 is the pull header. The click starts
		// SymbolDetailActivity and sets the navigator's current symbol, whose name is stored
		// encoded and so is decoded before comparing.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(SymbolDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("宁德电池", Codec.decode(lib.app.navigation.SymbolNavigator.getInstance().getCurrent().info.name));

		// 设置标签后标签栏随之改变
		main.findViewById(R.id.arrow_down).performClick();
		// The arrow opens tab settings for a result. The test writes the new tabs through TabsDao
		// directly and then delivers RESULT_OK, so the fragment rebuilds its tab bar from what
		// TabsDao holds.
		Intent setting = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(QuickMarketSettingActivity.class.getName(), setting.getComponent().getClassName());
		new TabsDao(main).saveTabs(new String[] { "国内期货", "上证A股" });
		shadowOf(main).receiveResult(setting, Activity.RESULT_OK, new Intent());
		titles.clear();
		for (TextView t : MainScreenPagesTest.find(taxis.getView(), TextView.class, new ArrayList<TextView>())) {
			if (t.getId() == R.id.category_text) {
				titles.add(t.getText().toString());
			}
		}
		assertEquals("[国内期货, 上证A股]", titles.toString());
	}

	/** 行情页中含 name 一行的那个列表的各行名称 */
	static List<String> rowsWith(NewTaxisFragment taxis, String name) {
		for (ListView l : MainScreenPagesTest.find(taxis.getView(), ListView.class, new ArrayList<ListView>())) {
			List<String> rows = new ArrayList<String>();
			// The adapter null check runs on every pass. Items that are not RowData, such as the
			// header and footer, are skipped, so the list holds only data rows; an empty list is
			// returned when no list contains name.
			for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
				if (l.getAdapter().getItem(i) instanceof RowData) {
					rows.add(((RowData) l.getAdapter().getItem(i)).title);
				}
			}
			if (rows.contains(name)) {
				return rows;
			}
		}
		return new ArrayList<String>();
	}

	/**
	 * Returns the parent of the matching title view, which callers click as the tab itself, or
	 * null when no tab has that title.
	 */
	static View tab(NewTaxisFragment taxis, String title) {
		for (TextView t : MainScreenPagesTest.find(taxis.getView(), TextView.class, new ArrayList<TextView>())) {
			if (t.getId() == R.id.category_text && t.getText().toString().equals(title)) {
				return (View) t.getParent();
			}
		}
		return null;
	}

	@Test
	public void rankingTabsKeepToTheirCategoryWhileTheWatchlistIsPushed() throws Exception {
		// 自选载入后订阅了三个自选的推送，转到行情页后推送照常到来
		final ListView self = (ListView) current().getView().findViewById(R.id.listview_id);
		// Waits until the watchlist rows have quote data, so their push subscription is active
		// before the tab changes.
		MainScreenPagesTest.until(() -> ((RowData) self.getAdapter().getItem(0)).getCells().length > 0);
		main.findViewById(R.id.quote_id).performClick();
		final NewTaxisFragment taxis = (NewTaxisFragment) current();
		taxis.refresh();
		// 沪深A股载入自己的 16 只股票（不是自选推送来的三个）
		MainScreenPagesTest.until(() -> rowsWith(taxis, "宁德电池").size() == 16);
		tab(taxis, "国内期货").performClick();
		MainScreenPagesTest.until(() -> rowsWith(taxis, "螺纹2705").size() == 8);
		// Index 2 is taken as the copper contract, the third symbol seeded in setUp; its lastPrice
		// changes only when a push for it arrives.
		final KlineSeries cu = (KlineSeries) SelfSymbolManager.getInstance().getSelfSymbols().get(2);
		// pushes[0] holds the last seen price and pushes[1] counts the changes; an array is used
		// so the lambda can update both. The wait ends after three distinct price changes.
		final float[] pushes = { cu.lastPrice, 0 };
		MainScreenPagesTest.until(() -> {
			if (cu.lastPrice != pushes[0]) {
				pushes[0] = cu.lastPrice;
				pushes[1]++;
			}
			return pushes[1] >= 3;
		});
		// 国内期货仍只有它的 8 个期货，没有自选中的股票
		assertEquals(8, rowsWith(taxis, "螺纹2705").size());
	}

	@Test
	public void addedIndexCategoryShowsItsIndexRowAboveTheList() throws Exception {
		main.findViewById(R.id.quote_id).performClick();
		final NewTaxisFragment taxis = (NewTaxisFragment) current();
		// ▼ 打开标签设置，勾上最后一项“综合排名”
		main.findViewById(R.id.arrow_down).performClick();
		Intent setting = shadowOf(main).getNextStartedActivityForResult().intent;
		// The main activity is paused while the settings screen is in front and resumed only after
		// the result has been delivered, as with a real screen switch.
		controller.pause();
		ActivityController<QuickMarketSettingActivity> choose = Robolectric.buildActivity(QuickMarketSettingActivity.class, setting).setup();
		ListView choices = MainScreenPagesTest.layout(choose.get());
		assertEquals("综合排名", choices.getAdapter().getItem(5));
		// Clicking item 5 with its laid-out child view checks that option, and list_right_id
		// confirms the choice before the screen is destroyed.
		choices.performItemClick(choices.getChildAt(5), 5, 5);
		choose.get().findViewById(R.id.list_right_id).performClick();
		choose.pause().stop().destroy();
		shadowOf(main).receiveResult(setting, Activity.RESULT_OK, new Intent());
		controller.resume();
		tab(taxis, "综合排名").performClick();
		// 列表上方是各指数的名称与推送来的最新价，其下为 16 只股票
		final ListView[] shown = new ListView[1];
		// Wants a list with 19 items: header, index row, 16 stocks and footer. Child 1 must
		// already start with the first index name followed by a price beginning with 3, meaning
		// index prices have arrived.
		MainScreenPagesTest.until(() -> {
			for (ListView l : MainScreenPagesTest.find(taxis.getView(), ListView.class, new ArrayList<ListView>())) {
				if (l.getAdapter() != null && l.getAdapter().getCount() == 1 + 1 + 16 + 1
						&& ((TextView) layout(l).getChildAt(1)).getText().toString().startsWith("上证指数 3")) {
					shown[0] = l;
				}
			}
			return shown[0] != null;
		});
		// The index row alternates name and price separated by runs of spaces, so even slots hold
		// the names and index[1] holds the first price.
		String[] index = ((TextView) shown[0].getChildAt(1)).getText().toString().trim().split(" +");
		assertEquals("[上证指数, 深证成指, 创业板指]", java.util.Arrays.asList(index[0], index[2], index[4]).toString());
		assertEquals(3268.52, Double.parseDouble(index[1]), 17);
		// 指数行与各行随推送变动
		final String indexRow = ((TextView) shown[0].getChildAt(1)).getText().toString(), first = price(shown[0], 2);
		MainScreenPagesTest.until(() -> !((TextView) layout(shown[0]).getChildAt(1)).getText().toString().equals(indexRow)
				&& !price(shown[0], 2).equals(first));
		// 点第一只股票（在指数行之下）打开其详情：它不在自选中，表头的最新价也随推送变动
		shown[0].performItemClick(null, 2, 2);
		assertEquals("宁德电池", Codec.decode(lib.app.navigation.SymbolNavigator.getInstance().getCurrent().info.name));
		// The main activity is paused, then the detail activity is built from the intent the click
		// started.
		controller.pause();
		ActivityController<SymbolDetailActivity> detail = Robolectric.buildActivity(SymbolDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		final TextView head = (TextView) detail.get().findViewById(R.id.head_taxis_price);
		final String shownPrice = head.getText().toString();
		MainScreenPagesTest.until(() -> !head.getText().toString().equals(shownPrice));
		// 详情暂停后回到前台（如关屏再开）：表头又随推送变动；暂停时已在路上的推送先到完
		detail.pause();
		// The one-second sleep and the looper drain let pushes already in flight during the pause
		// arrive before resume, so the snapshot taken after resume can only change through a later
		// push.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		detail.resume();
		final String resumedPrice = head.getText().toString();
		MainScreenPagesTest.until(() -> !head.getText().toString().equals(resumedPrice));
		// 下一只：分时页载入它的走势
		detail.get().findViewById(R.id.right_id).performClick();
		// Waits until the navigator has moved off the first stock and the trend data loaded by
		// AppSettings belongs to the navigator's new current symbol.
		MainScreenPagesTest.until(() -> com.garsanex.chart.AppSettings.getInstance().trend.quote.info.stock.matches(lib.app.navigation.SymbolNavigator.getInstance().getCurrent().info.stock)
				&& !"宁德电池".equals(Codec.decode(lib.app.navigation.SymbolNavigator.getInstance().getCurrent().info.name)));
		// The detail activity is closed before the main activity resumes, then the test returns to
		// the watchlist.
		detail.pause().stop().destroy();
		controller.resume();
		// 回到自选：不在综合排名中的沪铜2703 又随推送变动
		main.findViewById(R.id.self_id).performClick();
		final ListView self = (ListView) current().getView().findViewById(R.id.listview_id);
		final String cu = price(self, 2);
		MainScreenPagesTest.until(() -> !price(self, 2).equals(cu));
	}

	@Test
	public void searchAndEditorResultsReachTheWatchlist() throws Exception {
		final SelfListFragment self = (SelfListFragment) current();
		final ListView list = (ListView) self.getView().findViewById(R.id.listview_id);
		// 搜索中加了自选，回到主界面时自选刷新
		SelfSymbolManager.getInstance().add(AppSettingsTest.series(1, "600519"));
		main.onNewIntent(new Intent().putExtra("selfChanged", true));
		MainScreenPagesTest.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4 && ((RowData) list.getAdapter().getItem(3)).getCells().length > 0;
			}
		});
		assertEquals(1701.20, Double.parseDouble(price(list, 3)), 17);

		// 编辑自选删掉一个：结果 isChanged
		KlineSeries first = (KlineSeries) SelfSymbolManager.getInstance().getSelfSymbols().get(0);
		SelfSymbolManager.getInstance().remove(first.info.stock);
		main.onEditClicked();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("isChanged", true).putExtra("hasSelf", true));
		ShadowLooper.idleMainLooper();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("深发银行", ((RowData) list.getAdapter().getItem(0)).title);

		// 推送消息：转到“更多”并打开消息中心
		main.onNewIntent(new Intent().putExtra("requestType", 2));
		assertEquals(PushedMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(current() instanceof MoreSettingFragment);

		// 搜索结果“打开”：8022 打开详情
		main.onNewIntent(new Intent().putExtra("requestType", 8022).putExtra("market", "1").putExtra("code", "600036"));
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(SymbolDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The code extra from the incoming intent is passed through to the detail intent.
		assertEquals("600036", detail.getStringExtra("code"));
	}
}
