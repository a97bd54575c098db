/*
 * Robolectric tests that drive the main screen's 交易 tab after login, with a trade session already
 * open and 铁矿2705 as the last contract viewed. The tests work the order form through the category
 * tabs, the search screen and the holdings row popup menu. They express their expectations as
 * conditions passed to until, because quotes, search results and order replies reach the UI
 * asynchronously. Each test starts from the state setUp leaves and stops the app in tearDown.
 */
package com.lorsaren.trade;

import static com.lorsaren.AppRun.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lorsaren.AppRun;
import com.lorsaren.R;
import com.lorsaren.market.QuoteActivity;
import com.lorsaren.market.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** From the login on: the main screen's 交易 tab with a trade session, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TradeTabFlowTest {
	AppRun app;
	QuoteActivity main;

	@Before
	public void setUp() throws Exception {
		// The app is started before logging in, because loginToMain runs on the started instance.
		app = new AppRun().start();
		main = app.loginToMain();
		// 先看过铁矿2705，再到交易：下单页建好时载入它
		TradeActivityTest.viewing("i2705", "铁矿2705", 818.5f, 812.5f);
		app.tradeSession("80001", "111111");
		main.findViewById(R.id.trade_id).performClick();
		// Runs the main-looper work queued by the click, so the trade tab is showing before any
		// test body begins.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	String text(int id) {
		// Looks ids up from the window's decor view, so views inside any fragment of the main
		// activity can be read.
		return TradeActivityTest.text(main.getWindow().getDecorView(), id);
	}

	/** 四个数都有：卖量/买量/持仓/差额 */
	static final String SHOWN = "[1-9]\\d*/[1-9]\\d*/[1-9]\\d*/[1-9]\\d*";

	/** 卖量、买量，持仓与差额 */
	String volumes() {
		// The four values are joined in the same order that SHOWN expects, so an empty or zero
		// field makes the match fail.
		return text(R.id.tv_sell_vol) + "/" + text(R.id.tv_buy_vol) + "/" + text(R.id.tv_hold_amount) + "/" + text(R.id.tv_amount_diff);
	}

	static String row(ListView list) {
		// Returns "" for an empty adapter, so a condition polled before results arrive compares
		// false instead of throwing. Otherwise it builds row 0 with no recycled view.
		return list.getAdapter().getCount() == 0 ? "" : TradeActivityTest.cells(list.getAdapter().getView(0, null, list));
	}

	@Test
	public void orderFormSearchPicksAResultThenFromTheWatchlist() throws Exception {
		// 交易开在持仓页，下单页不在前面时收到的铁矿2705行情，转到下单页时已显示
		((ViewGroup) main.findViewById(R.id.viewpager_category_hsv_child_layout)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		// Waiting on the volumes as well as the name makes sure the quote has filled the form, not
		// just the contract name.
		until(() -> text(R.id.tv_order_name).equals("铁矿2705") && volumes().matches(SHOWN));
		main.findViewById(R.id.ib_trade_search).performClick();
		SearchActivity picker = (SearchActivity) follow(main);
		ListView list = (ListView) picker.findViewById(R.id.listview_id);
		EditText edit = (EditText) picker.findViewById(R.id.search_edit_id);
		// A query with no results must show the empty-list view before real queries are tried.
		edit.setText("zzz");
		until(() -> picker.findViewById(R.id.list_empty_id).getVisibility() == View.VISIBLE);
		// 一个加自选，另一个选中
		edit.setText("ru");
		until(() -> row(list).equals("橡胶2705|ru2705|加自选|"));
		// Taps the first button of the ru2705 row, which reads 加自选. The later check for 已自选
		// depends on this add.
		list.getAdapter().getView(0, null, list).findViewById(R.id.row_first_button_id).performClick();
		edit.setText("螺纹");
		until(() -> row(list).startsWith("螺纹2705|rb2705|"));
		list.performItemClick(null, 0, 0);
		// The search screen is closed with the chosen item before the form is read back on main.
		backWith(picker, main);
		until(() -> text(R.id.tv_order_name).equals("螺纹2705"));
		assertTrue(text(R.id.tv_new_price), text(R.id.tv_new_price).matches("35\\d\\d"));
		assertTrue(text(R.id.tv_sell_price) + "/" + text(R.id.tv_buy_price), (text(R.id.tv_sell_price) + text(R.id.tv_buy_price)).matches("35\\d\\d35\\d\\d"));
		// The expected text is a signed change followed by a bracketed percentage with two
		// decimals, for example "+12[+0.34%]".
		assertTrue(text(R.id.tv_change_value), text(R.id.tv_change_value).matches("[+-]?\\d+\\[[+-]?\\d+\\.\\d\\d%\\]"));
		assertTrue(volumes(), volumes().matches(SHOWN));

		// 没有文字时列出自选
		main.findViewById(R.id.ib_trade_search).performClick();
		SearchActivity self = (SearchActivity) follow(main);
		ListView selfList = (ListView) self.findViewById(R.id.listview_id);
		// With no search text the list shows the watchlist, where ru2705 now reads 已自选 because of
		// the earlier add.
		assertEquals("橡胶2705|ru2705|已自选|", row(selfList));
		selfList.performItemClick(null, 0, 0);
		backWith(self, main);
		until(() -> text(R.id.tv_order_name).equals("橡胶2705"));
	}

	@Test
	public void closingAHoldingOfAnotherContractLoadsItsQuoteAndSellsAtTheOppositePrice() throws Exception {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.viewpager_category_hsv_child_layout);
		tabs.getChildAt(0).performClick();
		until(() -> text(R.id.tv_order_name).equals("铁矿2705"));
		// 持仓中螺纹2705的菜单点平仓：下单页换成螺纹2705，连同它的行情
		tabs.getChildAt(2).performClick();
		TradeFragment trade = (TradeFragment) main.getSupportFragmentManager().findFragmentByTag("TradeFragment");
		// The holdings list is taken as the first child of the view that createCategoryView
		// returns for the 持仓 category at index 2.
		ListView holdings = (ListView) ((ViewGroup) trade.createCategoryView("持仓", 2)).getChildAt(0);
		until(() -> TradeActivityTest.rows(holdings).startsWith("螺纹2705|rb2705"));
		// The position is offset by the header count, so the first data row is clicked rather than
		// a header.
		holdings.performItemClick(holdings.getChildAt(holdings.getHeaderViewsCount()), holdings.getHeaderViewsCount(), 0);
		// Child 0 of this popup's content is the item the test uses to close the selected holding.
		android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
		((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
		until(() -> text(R.id.tv_order_name).equals("螺纹2705") && volumes().matches(SHOWN));
		// 对手价卖出 3 手
		View form = main.getWindow().getDecorView();
		TradeActivityTest.type(form, R.id.et_order_amount, "3");
		TradeActivityTest.tap(form, R.id.orderbtnSellPrice);
		// The confirmation dialog must name the contract code, the direction (sell to close) and
		// the typed quantity of 3.
		until(() -> TradeActivityTest.message(ShadowDialog.getLatestDialog()).contains("[rb2705]\n方向:卖出  平仓\n数量:3"));
		TradeActivityTest.ok(ShadowDialog.getLatestDialog());
		// 下单后刷新账户的应答可能再弹出提示框，不一定在最上面
		until(() -> dialog("委托发送成功") != null);
		// 螺纹2705已在下单页时再平这笔昨仓：仍是平仓，不是平今
		TradeActivityTest.type(form, R.id.et_order_amount, "");
		tabs.getChildAt(2).performClick();
		until(() -> TradeActivityTest.rows(holdings).startsWith("螺纹2705|rb2705"));
		holdings.performItemClick(holdings.getChildAt(holdings.getHeaderViewsCount()), holdings.getHeaderViewsCount(), 0);
		((ViewGroup) org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
		until(() -> TradeActivityTest.text(form, R.id.et_order_amount).equals("0"));
		TradeActivityTest.type(form, R.id.et_order_amount, "2");
		TradeActivityTest.tap(form, R.id.orderbtnSellPrice);
		until(() -> dialog("合约:螺纹2705[rb2705]\n方向:卖出  平仓\n数量:2") != null);
	}
}
