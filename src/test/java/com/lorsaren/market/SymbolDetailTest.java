/*
 * Opens SymbolDetailActivity for cu2703 through the main screen's onNewIntent and drives its chart
 * pages, title-menu actions, watchlist button, trade buttons and WeChat share against the quote
 * server that AppRun starts. Each test gets a fresh app from setUp, which waits until the title is
 * filled in, so the symbol's data has arrived. page() resolves the fragment shown by the looping
 * pager. reloaded() and swipe() turn refreshes and animated scrolling, which would otherwise run
 * on their own, into steps the test can wait on.
 */
package com.lorsaren.market;

import static com.lorsaren.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.ChartState;
import com.lorsaren.AppRun;
import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.market.pr.PullRefreshLayout;
import com.lorsaren.market.warning.QuoteEarlyWarning;
import com.lorsaren.trade.TradeActivity;
import com.lorsaren.trade.TradeLoginActivity;
import com.lorsaren.view.ChartViewsTest;
import com.lorsaren.view.KlineView;
import com.lorsaren.view.TrendView;
import com.lorsaren.wxapi.WXEntryActivity;
import com.market.trend.DayTrend;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import common.util.Codec;
import core.model.quote.SelfSymbolManager;
import java.util.List;
import lib.app.navigation.SymbolNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The symbol detail opened from the main screen, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SymbolDetailTest {
	AppRun app;
	QuoteActivity main;
	SymbolDetailActivity detail;

	@Before
	public void setUp() throws Exception {
		app = new AppRun().start();
		main = app.loginToMain();
		// a notification or search result asks the main screen for the detail of cu2703
		main.onNewIntent(new Intent().putExtra("requestType", 8022).putExtra("market", "3").putExtra("code", "cu2703"));
		// follow turns the intent that the main screen started into the running detail activity.
		detail = (SymbolDetailActivity) follow(main);
		until(() -> title().length() > 0);
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	String title() {
		return ((TextView) detail.findViewById(R.id.title_id)).getText().toString();
	}

	/**
	 * The adapter loops over three fragments, so the pager item modulo 3 picks one: item 300 gives
	 * 0, 301 gives 1 and 302 gives 2.
	 */
	BaseFragment page() {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.container_layout_id);
		return (BaseFragment) ((com.lorsaren.adapter.LoopFragmentPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem() % 3);
	}

	/** 当前图表页重新载入：下拉头出现，数据到后收起 */
	void reloaded() throws Exception {
		// Both waits are needed: waiting only for "not refreshing" could pass before the refresh
		// has begun, while the first wait proves that it started.
		final PullRefreshLayout root = (PullRefreshLayout) page().getView();
		until(() -> root.isRefreshing());
		until(() -> !root.isRefreshing());
	}

	/** 翻到第 item 页，滚动逐帧走完，如同绘制时 */
	static void swipe(ViewPager pager, int item) {
		// setCurrentItem scrolls smoothly; 40 frames of 16 ms advance about 640 ms of looper time,
		// and computeScroll moves the scroller each frame so the pager settles as it would while
		// drawing.
		pager.setCurrentItem(item);
		for (int frame = 0; frame < 40; frame++) {
			ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
			pager.computeScroll();
		}
	}

	@Test
	public void opensOnTheTrendAndSwipesToTheKlineBarsAndTheNews() throws Exception {
		// The detail opens on page type 33792, the trend page by the test's name, and item 301
		// then brings 35072.
		assertEquals(33792, page().getPageType());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.container_layout_id);
		swipe(pager, 301);
		assertEquals(35072, page().getPageType());
		// the K-line page loads the symbol's bars from the stand-in
		until(() -> com.garsanex.chart.AppSettings.getInstance().chartState.getData() != null
				&& com.garsanex.chart.AppSettings.getInstance().chartState.getData().count > 0);
		swipe(pager, 302);
		assertEquals(28928, page().getPageType());
		// the news page lists the symbol's news
		until(() -> !core.model.info.InfoManager.getInstance().getInfoList(SymbolNavigator.getInstance().getCurrent()).getItems().isEmpty());
		// 往回翻两页：每页仍在 ViewPager 中，有它的内容
		for (int item = 301; item >= 300; item--) {
			swipe(pager, item);
			assertFalse(page().isDetached());
			assertSame(pager, page().getView().getParent());
		}
		// 再往前翻，K线图到新闻：新闻页正在 ViewPager 滚到的位置上
		swipe(pager, 301);
		swipe(pager, 302);
		// The news page's left edge must equal the pager's scroll offset, so the page on screen is
		// the one the pager scrolled to.
		assertEquals(pager.getScrollX(), page().getView().getLeft());
		detail.findViewById(R.id.back_id).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void crosshairBoxesShowAFuturesOpenInterestAndAStocksAmount() throws Exception {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.container_layout_id);
		// No swipe here: reloaded waits for the refresh that selecting this page starts.
		pager.setCurrentItem(301);
		final ChartState state = AppSettings.getInstance().chartState;
		reloaded();
		// 期货：点一根K线，框里的“持仓”是它的持仓量
		KlineView kline = (KlineView) detail.findViewById(R.id.kline_test_id);
		// Taps the last bar shown; texts holds the crosshair box strings, where a futures contract
		// shows its open interest under "持仓", taken from the bar's amount field.
		List<String> box = ChartViewsTest.tapBar(kline, state.endIndex).texts;
		assertTrue(box.contains("持仓"));
		assertTrue(box.contains(String.valueOf(state.getData().bars[state.endIndex].amount)));
		ChartViewsTest.tapBar(kline, state.endIndex);

		// 预警通知打开股票（江南银行）：框里是“金额”和它的成交额，分时面板也是“金额”
		detail.onNewIntent(new Intent().putExtra("tag", "warning").putExtra("market", "1").putExtra("code", "600036"));
		reloaded();
		assertEquals("600036", Codec.codeToString(state.getSeries().info.stock.code));
		box = ChartViewsTest.tapBar(kline, state.endIndex).texts;
		assertTrue(box.contains("金额"));
		// For a stock the same amount field appears as a turnover, formatted by
		// Codec.formatAmount.
		assertTrue(box.contains(Codec.formatAmount(state.getData().bars[state.endIndex].amount, 2, true, 1)));
		pager.setCurrentItem(300);
		TrendView trend = (TrendView) detail.findViewById(R.id.trend_view_id);
		// stockData is private, so it is read by reflection: the press below is only meaningful
		// once the view holds the very trend object that AppSettings has loaded for 600036.
		java.lang.reflect.Field shown = TrendView.class.getDeclaredField("stockData");
		shown.setAccessible(true);
		until(() -> {
			DayTrend t = AppSettings.getInstance().trend;
			return shown.get(trend) == t.getTrendData() && "600036".equals(Codec.codeToString(t.quote.info.stock.code));
		});
		assertTrue(ChartViewsTest.pressMinute(trend, 100).texts.contains("金额"));
	}

	@Test
	public void menuOpensTickDealsF10WarningAndOffset() throws Exception {
		// 刷新（分时页）：下拉头出现，新的分时到后收起
		detail.onTitleAction(106);
		reloaded();
		detail.onTitleAction(108);
		assertEquals(TickDealDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.onTitleAction(109);
		Intent f10 = shadowOf(detail).getNextStartedActivity();
		assertEquals(F10ContractActivity.class.getName(), f10.getComponent().getClassName());
		assertEquals("cu2703", f10.getStringExtra("code"));
		detail.onTitleAction(107);
		assertEquals(QuoteEarlyWarning.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.onTitleAction(111);
		// Action 111 starts an activity for a result with request code 8026.
		assertEquals(8026, shadowOf(detail).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void addAndRemoveTheWatchlistAndBuyOpensTheTradeLogin() throws Exception {
		// The first click adds the symbol and the second removes it, each with its toast; an empty
		// watchlist afterwards also shows that no other symbol was there.
		detail.findViewById(R.id.self_id).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("添加自选成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SelfSymbolManager.getInstance().contains(SymbolNavigator.getInstance().getCurrent().info.stock));
		detail.findViewById(R.id.self_id).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("删除自选成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SelfSymbolManager.getInstance().getSelfSymbols().isEmpty());

		// 未登录交易：买入先打开交易登录
		detail.findViewById(R.id.buy_id).performClick();
		assertEquals(TradeLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withATradeSessionBuySellAndConditionOpenTheirScreens() throws Exception {
		app.tradeSession("80001", "111111");
		detail.findViewById(R.id.buy_id).performClick();
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(TradeActivity.class.getName(), buy.getComponent().getClassName());
		// The "type" extra is 0 for buy and 1 for sell; -1 as the default makes a missing extra
		// fail.
		assertEquals(0, buy.getIntExtra("type", -1));
		detail.findViewById(R.id.sell_id).performClick();
		assertEquals(1, shadowOf(detail).getNextStartedActivity().getIntExtra("type", -1));
		detail.findViewById(R.id.condition_deal_id).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.submit_id));

		// 交易界面的下单页查找合约：选中的搜索结果回到交易界面（其 onNewIntent）载入
		detail.findViewById(R.id.buy_id).performClick();
		TradeActivity order = (TradeActivity) follow(detail);
		order.findViewById(R.id.ib_trade_search).performClick();
		SearchActivity picker = (SearchActivity) follow(order);
		((EditText) picker.findViewById(R.id.search_edit_id)).setText("螺纹");
		ListView list = (ListView) picker.findViewById(R.id.listview_id);
		// The search for "螺纹" must narrow to exactly one row before that row is picked.
		until(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// backWith hands the picker's result back to the order screen, whose onNewIntent loads the
		// chosen contract.
		backWith(picker, order);
		until(() -> ((TextView) order.findViewById(R.id.tv_order_name)).getText().toString().equals("螺纹2705"));
	}

	@Test
	public void shareHandsTheTitleAndPriceToTheSdkStandIn() throws Exception {
		// Cleared so that index 0 below is the request sent by this share.
		StandInWXAPI.SENT.clear();
		detail.onTitleAction(110);
		// The share popup is reachable only through the private fields weixinSharer and
		// popupWindow, read by reflection.
		java.lang.reflect.Field sharerField = SymbolDetailActivity.class.getDeclaredField("weixinSharer");
		sharerField.setAccessible(true);
		Object sharer = sharerField.get(detail);
		java.lang.reflect.Field popupField = sharer.getClass().getDeclaredField("popupWindow");
		popupField.setAccessible(true);
		((PopupWindow) popupField.get(sharer)).getContentView().findViewById(R.id.weixin_friends_id).performClick();
		ShadowLooper.idleMainLooper();
		SendMessageToWX.Req req = (SendMessageToWX.Req) StandInWXAPI.SENT.get(0);
		// The message title is the symbol's decoded name, trimmed.
		assertEquals(Codec.decode(SymbolNavigator.getInstance().getCurrent().info.name).trim(), req.message.title);
		assertTrue(req.message.description.startsWith("最新价："));
		assertTrue(req.message.description.contains("涨跌幅："));
		// Sharing also starts an activity, checked here only for its presence.
		assertNotNull(shadowOf(detail).getNextStartedActivity());
	}
}
