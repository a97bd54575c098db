/*
 * Drives TradeActivity end to end under Robolectric against a trade server on a loopback port.
 * setUp starts the server, logs the shared TradeManager singleton in and waits for a session; each
 * test then opens the activity with a page name and type, as the login screen would. Tests reach
 * the six pager pages through page(position), act on them with type, tap, tapRow and swipeLeft,
 * and read results back as text through rows and cells or through dialogs found by their message.
 * Server replies come over a socket, so every check after a request polls with waitFor, which
 * advances the main looper between tries. setUp resets the TradeManager and SymbolNavigator
 * singletons first because they carry state between setUp, helpers and tests.
 */
package com.lorsaren.trade;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilaria.session.TradeManager;
import com.brilaria.util.TradeConfig;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.fasttrade.FastTradeDialog;
import com.lorsaren.widget.TradeOrderButton;

import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import common.util.Codec;
import lib.app.navigation.SymbolNavigator;
import stubs.StandIns;
import stubs.TradeServer;

/**
 * 交易界面：如交易登录之后那样（登录经 TradeManager）以页面名称启动 TradeActivity，点按、输入；对端为本机的交易替身服务器
 */
@RunWith(RobolectricTestRunner.class)
public class TradeActivityTest {
	/** 代替交易登录界面 */
	public static class LoginScreen extends ActivityInterface {
	}

	/**
	 * Built from StandIns settings on port 0; its actual port is read back with getPort() for the
	 * login info, and it is closed in tearDown after the client connection.
	 */
	TradeServer server;
	/**
	 * The process-wide TradeManager instance, shared with the activity under test; setUp resets it
	 * and gives it a new OrderInfo before logging in.
	 */
	TradeManager trade;
	/**
	 * Both are set by open(); the controller is kept so a test can resume the activity after a
	 * child screen returns, as settingsKeptAndUsedThenLogout does.
	 */
	TradeActivity activity;
	ActivityController<TradeActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Timing settings are fixed before the server starts and the login is made: KEEP_LIVE
		// globally through TradeConfig, and trade.idle in the properties the server is built from.
		TradeConfig.KEEP_LIVE = 30;
		Properties settings = StandIns.settings();
		settings.setProperty("trade.idle", "120");
		server = new TradeServer(settings, 0);
		server.start();
		// A LoginScreen activity is set up before TradeManager.getInstance() is first called here
		// and before any TradeActivity is built.
		Robolectric.buildActivity(LoginScreen.class).setup();
		trade = TradeManager.getInstance();
		trade.orderInfo = new com.brilaria.session.OrderInfo();
		// Clears the current symbol to an empty series; tests that need a contract on screen call
		// viewing() before open().
		SymbolNavigator.getInstance().setCurrent(new KlineSeries(), "");
		String port = String.valueOf(server.getPort());
		// Any connection left from an earlier test is closed and the manager reset before new
		// login info is set, so the wait below sees this login's connection and session key and
		// not stale ones.
		trade.connection.close();
		trade.reset();
		// The array holds account, password, port, host and port again; both port slots take the
		// server's port, so each port the login may use points at this server.
		trade.setLoginInfo(new String[] { "80001", "111111", port, "127.0.0.1", port });
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done when the manager reports connected and its static session key is no longer
				// the literal "0".
				return trade.connected && !"0".equals(TradeManager.sessionKey);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		// The client connection is closed before the server, the reverse of setUp's order.
		trade.connection.close();
		server.close();
	}

	/**
	 * Polls done up to 400 times. Each round first advances the main looper by 100 ms so posted
	 * callbacks and delayed messages run, then checks, then sleeps 25 ms of real time so socket
	 * work outside the main thread can progress. The budget is therefore 40 s of looper time and
	 * at least 400 × 25 ms = 10 s of wall time before fail ends the test.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** 如交易登录界面（ActivityInterface.startPage）那样启动 */
	TradeActivity open(String pageName, int type) {
		// Builds the intent with the extras title, pageName and type, sets the activity up, and
		// idles the looper 200 ms so work posted while the pages start has run before the test
		// reads them.
		Intent intent = new Intent();
		intent.putExtra("title", "");
		intent.putExtra("pageName", pageName);
		intent.putExtra("type", type);
		controller = Robolectric.buildActivity(TradeActivity.class, intent).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return activity;
	}

	/**
	 * The pager lives inside the fragment's ViewPagerBar; tests use its current item to check
	 * which page is shown.
	 */
	ViewPager pager() {
		return activity.fragment.getViewPagerBar().getViewPager();
	}

	<T> T page(int position) {
		// Takes the tab title at that position from R.array.trade_title_names and passes it with
		// the position to createCategoryView. The unchecked cast lets callers assign straight to
		// the expected page class, so a wrong position fails with ClassCastException at the
		// assignment.
		return (T) activity.fragment.createCategoryView(activity.getResources().getStringArray(R.array.trade_title_names)[position], position);
	}

	/** 等到正文含有 text 的对话框显示，返回该对话框（其后的应答可能又弹出提示框） */
	Dialog dialog(final String text) throws Exception {
		// A one-element array carries the match out of the anonymous Callable, which can only
		// capture effectively final locals. Each poll scans every dialog shown so far and keeps
		// the last one still showing whose message contains text, and the wait returns once one is
		// found.
		final Dialog[] shown = new Dialog[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && message(d).contains(text)) {
						shown[0] = d;
					}
				}
				return shown[0] != null;
			}
		});
		return shown[0];
	}

	static String message(Dialog d) {
		// Dialogs without a dialog_content_tv_id view yield "", so they never match a non-empty
		// search text in dialog().
		TextView view = (TextView) d.findViewById(R.id.dialog_content_tv_id);
		return view == null ? "" : view.getText().toString();
	}

	static void ok(Dialog d) {
		// Clicks the submit button and runs the main-looper tasks the click posted once before the
		// caller moves on to the next wait.
		d.findViewById(R.id.dialog_submit_id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** 列表中（除标头）各行各格的文字，行以换行分隔 */
	static String rows(final ListView list) throws Exception {
		// Idles first so pending adapter changes are applied, then asks the adapter for a fresh
		// view of each non-header position with a null convertView, which works even for rows not
		// laid out on screen. The adapter count includes headers: with one header and two rows, i
		// runs over positions 1 and 2.
		ShadowLooper.idleMainLooper();
		StringBuilder s = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(cells(row)).append('\n');
		}
		return s.toString();
	}

	static String cells(View view) {
		// A TextView, including Button and EditText, which extend it, is a leaf: its text plus a
		// "|" terminator. A ViewGroup concatenates its visible children in order, so a row holding
		// texts "10" and "3520.00" gives "10|3520.00|". Hidden children and other views add
		// nothing.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString() + "|";
		}
		StringBuilder s = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				if (child.getVisibility() == View.VISIBLE) {
					s.append(cells(child));
				}
			}
		}
		return s.toString();
	}

	void waitRows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Header rows are subtracted because the list's adapter counts them; count 0
				// therefore waits for an empty body with only headers left.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() == count;
			}
		});
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** 行情界面当前的合约（下单页、条件单页由此取合约） */
	static void viewing(String code, String name, float last, float prevClose) {
		// Fills a KlineSeries in market 3 with the parsed code, the name encoded in Codec.CHARSET,
		// zero decimals and the last and previous close prices, then makes it the navigator's
		// current symbol. Tests call it before open().
		KlineSeries series = new KlineSeries();
		series.info.stock.market = 3;
		series.info.stock.code = Codec.parseCode(code);
		series.info.name = name.getBytes(Codec.CHARSET);
		series.info.decimals = 0;
		series.lastPrice = last;
		series.prevClose = prevClose;
		SymbolNavigator.getInstance().setCurrent(series, "");
	}

	/**
	 * Opening at page name "持仓" must land on pager item 2, an OrderHolderPage, with six tabs whose
	 * fifth is labelled "条件单". A swipe then moves to position 3, and tab clicks jump to items 5
	 * and 4, each followed by a 1 s idle so the pager settles.
	 */
	@Test
	public void tabsShowSixPagesTapAndSwipe() throws Exception {
		open("持仓", 8013);
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.viewpager_category_hsv_child_layout);
		assertEquals(6, tabs.getChildCount());
		assertEquals("条件单", ((TextView) tabs.getChildAt(4).findViewById(R.id.category_text)).getText().toString());
		assertEquals(2, pager().getCurrentItem());
		assertTrue(page(2) instanceof OrderHolderPage);

		swipeLeft();
		assertEquals(3, activity.fragment.getCurrentPosition());
		assertTrue(page(3) instanceof QueryPage);

		tabs.getChildAt(5).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(5, pager().getCurrentItem());
		final TradeTransferPage transfer = page(5);
		// 换到的页随即刷新
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The transfer page is checked only after the tab switch, by polling until its
				// bank button shows the first bank from the server's reply.
				return text(transfer, R.id.btn_transfer_bank).equals("工商银行(1234)");
			}
		});
		tabs.getChildAt(4).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(4, activity.fragment.getCurrentPosition());
		assertTrue(page(4) instanceof ConditionDealPage);
	}

	/** 在页面底部（列表的行以下）向左滑到下一页 */
	void swipeLeft() {
		// The gesture starts at 90 % of the pager width and 10 px above its bottom edge, then
		// moves left by 7 % of the width in each of ten steps 10 ms apart, ending at 90 − 70 = 20
		// %, and lifts at 110 ms. All events share one down time, as a single gesture requires,
		// and a 1 s idle afterwards lets the page settle.
		View pager = pager();
		long down = android.os.SystemClock.uptimeMillis();
		float x = pager.getWidth() * 0.9F;
		float y = pager.getHeight() - 10F;
		pager.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			x -= pager.getWidth() * 0.07F;
			pager.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 110, android.view.MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** 点一下，隔开连击间隔 */
	static void tap(View root, int id) {
		// Idles again after the click so work the click posts has run before the caller reads
		// views or toasts.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		root.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String text(View root, int id) {
		// The cast accepts any TextView subclass, so buttons such as btn_transfer_bank are read
		// the same way.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * With last price 3588 on screen and the price box showing its default text, the test types
	 * 3590 and checks that the step buttons move it by one: 3590 + 1 = 3591, then back to 3590.
	 * The amount step then raises the quantity to 2.
	 */
	@Test
	public void orderEntryWithStepsOpenableAmountAndConfirm() throws Exception {
		viewing("rb2705", "螺纹2705", 3588, 3562);
		open("委托", 0);
		final TradeOrderPage page = page(0);
		assertEquals(0, pager().getCurrentItem());
		assertEquals("螺纹2705", text(page, R.id.tv_order_name));
		assertEquals("3588", text(page, R.id.tv_new_price));
		assertEquals("对手价", text(page, R.id.et_order_price));

		type(page, R.id.et_order_price, "3590");
		tap(page, R.id.btn_price_add);
		assertEquals("3591", text(page, R.id.et_order_price));
		tap(page, R.id.btn_price_minus);
		assertEquals("3590", text(page, R.id.et_order_price));
		tap(page, R.id.btn_amount_add);
		assertEquals("2", text(page, R.id.et_order_amount));
		// 可开：可用资金 / (3590 × 10 × 10%)
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the openable-amount text parses as a number according to
				// Codec.isNumber.
				return Codec.isNumber(text(page, R.id.tv_big_open), false);
			}
		});
		// The buy button must carry the typed price 3590 as its order price.
		assertEquals("3590", ((TradeOrderButton) page.findViewById(R.id.orderbtnBuyPrice)).getPrice());

		// 价格或数量不对的不发出
		type(page, R.id.et_order_amount, "");
		// First of three rejected inputs, each answered only by a toast: an empty amount, then the
		// fractional amount "1.5", then the price "35a" with a valid amount of 2.
		tap(page, R.id.orderbtnBuyPrice);
		assertEquals(activity.getString(R.string.hint_order_amount_empty), ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_order_amount, "1.5");
		tap(page, R.id.orderbtnBuyPrice);
		assertEquals(activity.getString(R.string.hint_error_order_amount), ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_order_price, "35a");
		type(page, R.id.et_order_amount, "2");
		tap(page, R.id.orderbtnBuyPrice);
		assertEquals(activity.getString(R.string.hint_no_or_wrong_price), ShadowToast.getTextOfLatestToast());
		// Either no dialog has been shown at all, or the latest one is not the order confirmation,
		// so none of the invalid inputs reached the confirm step.
		assertTrue(ShadowDialog.getLatestDialog() == null || !message(ShadowDialog.getLatestDialog()).contains("是否确认下单"));

		type(page, R.id.et_order_price, "3590");
		tap(page, R.id.orderbtnBuyPrice);
		Dialog confirm = dialog("是否确认下单？");
		// The message is passed as the assertion text so a failure shows the whole confirmation;
		// it must list contract name and code, buy-open direction, amount 2 and price 3590.
		assertTrue(message(confirm), message(confirm).contains("合约:螺纹2705[rb2705]\n方向:买入  开仓\n数量:2\n价格:3590"));
		ok(confirm);
		Dialog done = dialog("委托发送成功");
		// The success dialog must end with one or more digits, the order number.
		assertTrue(message(done).matches("委托发送成功\n委托号为:\\d+"));
	}

	/** 点列表的第 row 行（不计标头） */
	static void tapRow(ListView list, int row) {
		// Header rows are skipped by adding their count; the row view comes fresh from the
		// adapter, and the position is also passed as the item id.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** 点屏幕上持仓列表的第一行，返回行下弹出的菜单 */
	PopupWindow holdingMenu(ListView list) {
		// Uses the on-screen child, not an adapter-made view, because the menu position check
		// needs the row's real screen location and height.
		View row = list.getChildAt(list.getHeaderViewsCount());
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		// The popup is looked up as the application's latest PopupWindow, so it must have been
		// shown by this click.
		PopupWindow menu = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		// The menu window's y must equal the row's screen top plus its height, so the popup sits
		// directly under the tapped row.
		assertEquals(at[1] + row.getHeight(), ((WindowManager.LayoutParams) menu.getContentView().getRootView().getLayoutParams()).y);
		// 菜单显示时不能滑动翻页
		swipeLeft();
		// After the swipe attempt the pager must still be on item 2, the holdings page.
		assertEquals(2, pager().getCurrentItem());
		return menu;
	}

	@Test
	public void holdingClosedFromListFillsOrderPage() throws Exception {
		open("持仓", 8013);
		OrderHolderPage holder = page(2);
		ListView list = (ListView) holder.getChildAt(0);
		waitRows(list, 2);
		// Each holding renders as two lines in rows(): name and code, then direction, two quantity
		// cells and two money values; the first holding has 10 lots.
		assertEquals("螺纹2705|rb2705\n买入|10|10|3520.00|6800.00|\n沪铜2703|cu2703\n卖出|2|2|72800.00|1200.00|\n", rows(list));

		// 点菜单空白处关闭菜单，又能滑动
		PopupWindow menu = holdingMenu(list);
		// Clicking the content view itself, outside its buttons, must dismiss the menu.
		menu.getContentView().performClick();
		assertFalse(menu.isShowing());
		swipeLeft();
		assertEquals(3, pager().getCurrentItem());
		// Returns to item 2 without animation so the menu can be opened again on the same list.
		pager().setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();

		menu = holdingMenu(list);
		Button close = (Button) ((ViewGroup) menu.getContentView()).getChildAt(0);
		assertEquals("平仓", close.getText().toString());
		close.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(menu.isShowing());
		// Choosing close must switch the pager to item 0, the order page, with only the sell
		// button enabled and pressed.
		assertEquals(0, pager().getCurrentItem());
		final TradeOrderPage page = page(0);
		final TradeOrderButton sell = (TradeOrderButton) page.findViewById(R.id.orderbtnSellPrice);
		assertTrue(sell.isPressed() && sell.isEnabled());
		assertFalse(page.findViewById(R.id.orderbtnBuyPrice).isEnabled());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled rather than asserted at once, because the close option is checked some
				// time after the page switch.
				return page.closeRadio.isChecked();
			}
		});
		assertEquals("rb2705", page.contractCode);

		type(page, R.id.et_order_price, "3580");
		type(page, R.id.et_order_amount, "3");
		tap(page, R.id.orderbtnSellPrice);
		Dialog confirm = dialog("是否确认下单？");
		// The confirmation must read sell-close, amount 3 and price 3580.
		assertTrue(message(confirm), message(confirm).contains("[rb2705]\n方向:卖出  平仓\n数量:3\n价格:3580"));
		ok(confirm);
		dialog("委托发送成功");
		// 平仓单以 3580 成交，持仓剩 7 手
		pager().setCurrentItem(2, false);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Each poll asks the page to refresh and idles 300 ms, so the test does not depend
				// on the list updating by itself after the fill.
				holder.refresh();
				ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
				return rows(list).startsWith("螺纹2705|rb2705\n买入|7|7|");
			}
		});
	}

	@Test
	public void cancelPageListsOpenOrdersAndCancels() throws Exception {
		// Seat "0" is selected before the order is placed directly through TradeManager, bypassing
		// the order page: price 3500, code, amount 1, then two "0" arguments.
		trade.selectSeat("0");
		// 限价 3500 买入低于最新价 3588，不成交
		trade.placeEntrustOrder("3500", "rb2705", "1", "0", "0");
		open("撤单", 0);
		CancelableOrderPage page = page(1);
		ListView list = (ListView) page.getChildAt(0);
		waitRows(list, 1);
		String row = rows(list);
		// The row must hold code, buy, open, price 3500.00, amount and unfilled amount of 1 each,
		// and a numeric order number.
		assertTrue(row, row.matches("rb2705\\|买入\\|开仓\\|3500.00\\|1\\|1\\|\\d+\\|\n"));
		// Splitting on "|" puts the order number at index 6, the seventh cell; the cancel success
		// dialog must quote it.
		String no = row.split("\\|")[6];

		tapRow(list, 0);
		Dialog confirm = dialog("是否确认撤单？");
		ok(confirm);
		ok(dialog("撤单成功，委托号:" + no));
		// After a successful cancel, the empty-list dialog must appear and the list must drop to
		// zero rows.
		dialog("当前没有可撤单！");
		waitRows(list, 0);
	}

	@Test
	public void queriesShowRecordsAndSayWhenEmpty() throws Exception {
		// With no orders placed yet, opening the query page must show the no-entrust dialog and an
		// empty entrust list.
		open("查询", 0);
		QueryPage page = page(3);
		dialog("当前没有委托数据！");
		ListView entrusts = (ListView) page.findViewById(R.id.lv_query_entrust);
		assertEquals("", rows(entrusts));

		trade.selectSeat("0");
		// 3590 高于最新价 3588，即成交
		trade.placeEntrustOrder("3590", "rb2705", "2", "0", "0");
		dialog("委托发送成功");
		// The deal radio button switches to the deal list, which must contain the fill at 3590.00
		// for 2 lots.
		tap(page, R.id.rb_query_deal);
		ListView deals = (ListView) page.findViewById(R.id.lv_query_deal);
		waitRows(deals, 1);
		assertTrue(rows(deals), rows(deals).startsWith("rb2705|买入|开仓|3590.00|2|"));
		tap(page, R.id.rb_query_entrust);
		waitRows(entrusts, 1);
		// Back on the entrust tab, the same order must now be listed as filled.
		assertEquals("rb2705|买入|开仓|3590.00|2|2|已成交|\n", rows(entrusts));

		tap(page, R.id.rb_query_funds);
		final ListView funds = (ListView) page.findViewById(R.id.lv_query_funds);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Waits until the first line carries more than the bare label cell.
				return !rows(funds).startsWith("客户权益 ：|\n");
			}
		});
		String text = rows(funds);
		// (?s) lets .* cross the newlines of the middle rows; equity must have two decimals, and
		// closed profit must be exactly 0.00 because the only order opened a position.
		assertTrue(text, text.matches("(?s)客户权益 ：\\|\\d+\\.\\d\\d\\|\n可用资金 ：.*平仓盈亏 ：\\|0\\.00\\|\n"));
		// Six adapter entries in all, counted together with any headers.
		assertEquals(6, funds.getAdapter().getCount());
	}

	@Test
	public void bankTransferWithChosenBankAndHistory() throws Exception {
		open("银期转账", 0);
		final TradeTransferPage page = page(5);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(page, R.id.btn_transfer_bank).equals("工商银行(1234)");
			}
		});
		tap(page, R.id.btn_transfer_bank);
		// The bank button starts the chooser for a result; that intent is reused to build
		// TradeChooseBankActivity directly.
		Intent chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		TradeChooseBankActivity banks = Robolectric.buildActivity(TradeChooseBankActivity.class, chooser).setup().get();
		ListView bankList = (ListView) banks.findViewById(R.id.lv_transfer_bank);
		// Each bank row is flattened and its separators stripped, then rejoined with "|", so the
		// first two entries are compared in the server's order.
		assertEquals("工商银行(1234)|建设银行(5678)|", cells(bankList.getAdapter().getView(0, null, bankList)).replace("|", "") + "|"
				+ cells(bankList.getAdapter().getView(1, null, bankList)).replace("|", "") + "|");
		tapRow(bankList, 1);
		assertTrue(banks.isFinishing());
		// The chooser's result intent is delivered by hand to TradeActivity, after which the bank
		// button must show the second bank.
		Shadows.shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, Shadows.shadowOf(banks).getResultIntent());
		assertEquals("建设银行(5678)", text(page, R.id.btn_transfer_bank));

		tap(page, R.id.btn_transfer_submit);
		// Submitting with no amount must be refused by a toast.
		assertEquals(activity.getString(R.string.hint_transfer_amount), ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_transfer_amount, "1000");
		type(page, R.id.et_bank_password, "8888");
		tap(page, R.id.btn_transfer_submit);
		// 服务器拒绝的转账只提示，不记流水
		ok(dialog("银行密码错误"));
		// Bank password "6666" succeeds where "8888" was refused; only the prefix of the success
		// dialog is checked, not its serial number.
		type(page, R.id.et_bank_password, "6666");
		tap(page, R.id.btn_transfer_submit);
		ok(dialog("操作成功，请查询转帐流水，流水号:"));
		ListView history = (ListView) page.findViewById(R.id.lv_transfer_history);
		waitRows(history, 1);
		// The history row must end with direction, amount 1000.00 and the chosen bank.
		assertTrue(rows(history), rows(history).endsWith("|银行转期货|1000.00|建设银行|\n"));

		// The futures-to-bank direction takes the fund password field instead of the bank
		// password; afterwards this transfer must be the last of two history rows.
		page.findViewById(R.id.rb_futures_to_bank).performClick();
		type(page, R.id.et_transfer_amount, "500");
		type(page, R.id.et_fund_password, "111111");
		tap(page, R.id.btn_transfer_submit);
		ok(dialog("操作成功"));
		waitRows(history, 2);
		assertTrue(rows(history), rows(history).endsWith("|期货转银行|500.00|建设银行|\n"));
	}

	@Test
	public void conditionOrderAddedListedDeleted() throws Exception {
		viewing("rb2705", "螺纹2705", 3588, 3562);
		open("条件单", 0);
		final ConditionDealPage page = page(4);
		assertEquals(4, pager().getCurrentItem());
		dialog("当前没有未触发条件单数据！");
		assertEquals("螺纹2705", text(page, R.id.tvOrderComm));
		assertEquals("3588", text(page, R.id.tvOrderNewPrice));

		// 最新价 3588 已达到 ≥3580 的条件，不接受
		type(page, R.id.etConditionPrice, "3580");
		type(page, R.id.etOrderPrice, "3605");
		tap(page, R.id.submit_id);
		dialog("当前价格已达到触发条件");
		// A non-numeric trigger price must be refused by a toast.
		type(page, R.id.etConditionPrice, "abc");
		tap(page, R.id.submit_id);
		assertEquals("当前没有价格或输入错误！", ShadowToast.getTextOfLatestToast());

		type(page, R.id.etConditionPrice, "3600");
		type(page, R.id.etOrderPrice, "3605");
		// 同时添加价格预警（设置保存下来）
		page.findViewById(R.id.cbCondWarnSwitch).performClick();
		// Toggling the warning switch must save the setting at once, before submit, as
		// TradeSettings.load shows.
		assertTrue(TradeSettings.load(activity).warnOnCondition);
		tap(page, R.id.submit_id);
		Dialog confirm = dialog("是否确认下单？");
		// The confirmation uses full-width colons and must spell out the trigger >= 3600,
		// buy-open, amount 1 and price 3605.
		assertTrue(message(confirm), message(confirm).contains("条件：当价格>=3600\n方向：买入  开仓\n数量：1\n价格：3605"));
		ok(confirm);
		ok(dialog("添加条件单成功！"));
		final ListView list = (ListView) page.findViewById(R.id.lv_conditions);
		waitRows(list, 1);
		// Listed as code, comparison, trigger 3600.00, direction, open, price 3605 and amount 1.
		assertEquals("rb2705|>=|3600.00|买入|开仓|3605|1|\n", rows(list));
		// Because the warning switch was on, submitting must also have added a PriceWarning to
		// AppSettings with market 3, the encoded code, warnType 1 and upper price 3600, the
		// trigger price.
		com.core.quote.model.PriceWarning warning = (com.core.quote.model.PriceWarning) com.garsanex.chart.AppSettings.getInstance().warnings.get(0);
		assertEquals(3, warning.market);
		assertEquals("rb2705", Codec.decode(warning.code));
		assertEquals(1, warning.warnType);
		assertEquals(3600f, warning.priceUpper, 0f);

		// Tapping the row asks whether to delete; confirming must empty the list and show a toast.
		tapRow(list, 0);
		ok(dialog("是否删除该条件单？"));
		waitRows(list, 0);
		assertEquals("删除条件单成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fastTradeDialogOpensConditionFormAndQuickBuy() throws Exception {
		viewing("rb2705", "螺纹2705", 3588, 3562);
		// A plain LoginScreen activity hosts the dialog, so the started intent can be read from
		// its shadow.
		LoginScreen detail = Robolectric.buildActivity(LoginScreen.class).setup().get();
		// OPEN_TRADE is switched on before the dialog opens; the dialog must show the contract and
		// a submit button.
		TradeConfig.OPEN_TRADE = true;
		new FastTradeDialog(detail).open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("螺纹2705", ((TextView) dialog.findViewById(R.id.tvOrderComm)).getText().toString());
		assertNotNull(dialog.findViewById(R.id.submit_id));
		// Quick sell must start TradeActivity on the order page with type 1.
		dialog.findViewById(R.id.fBtnQuickSell).performClick();
		Intent intent = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(TradeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("委托", intent.getStringExtra("pageName"));
		assertEquals(1, intent.getIntExtra("type", -1));
	}

	@Test
	public void settingsKeptAndUsedThenLogout() throws Exception {
		viewing("rb2705", "螺纹2705", 3588, 3562);
		open("委托", 0);
		TradeOrderPage page = page(0);
		activity.findViewById(R.id.btn_trade_setting).performClick();
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<TradeSettingActivity> screen = Robolectric.buildActivity(TradeSettingActivity.class, intent).setup();
		TradeSettingActivity settings = screen.get();
		((android.widget.CheckBox) settings.findViewById(R.id.cb_confirm_order)).setChecked(false);
		// Order confirmation is switched off, custom price mode is selected with a step of 5, and
		// saving must finish the screen with result code 6509.
		settings.findViewById(R.id.rb_price_custom).performClick();
		type(settings.getWindow().getDecorView(), R.id.et_custom_price, "5");
		settings.findViewById(R.id.btn_setting_save).performClick();
		assertEquals(6509, Shadows.shadowOf(settings).getResultCode());
		// 设置界面关闭，回到交易界面
		screen.pause().stop().destroy();
		// The settings screen is destroyed, then its result is delivered to TradeActivity, then
		// the activity resumes.
		Shadows.shadowOf(activity).receiveResult(intent, 6509, null);
		controller.resume();
		TradeSettings kept = TradeSettings.load(activity);
		// The saved settings hold confirmation flag 0 and price mode 1.
		assertEquals(0, kept.showConfirmRequest);
		assertEquals(1, kept.priceMode);

		type(page, R.id.et_order_price, "3590");
		tap(page, R.id.btn_price_add);
		// The plus button now steps by the custom 5: 3590 + 5 = 3595.
		assertEquals("3595", text(page, R.id.et_order_price));
		tap(page, R.id.orderbtnBuyPrice);
		// 不再确认，直接发出
		dialog("委托发送成功");

		activity.findViewById(R.id.btn_trade_setting).performClick();
		intent = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		settings = Robolectric.buildActivity(TradeSettingActivity.class, intent).setup().get();
		// 退出时还有请求在等应答：退出请求（205）排在其后，服务器应答退出后设置界面才关闭
		trade.queryFund();
		settings.findViewById(R.id.btn_trade_logout).performClick();
		final TradeSettingActivity closing = settings;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return closing.isFinishing();
			}
		});
		// Logout must end with a toast and RESULT_OK from settings; once that result reaches
		// TradeActivity, the activity must finish with the manager disconnected.
		assertEquals("已退出交易", ShadowToast.getTextOfLatestToast());
		assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(settings).getResultCode());
		Shadows.shadowOf(activity).receiveResult(intent, android.app.Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
		assertFalse(trade.connected);
	}
}
