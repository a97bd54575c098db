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
import org.robolectric.shadows.ShadowLooper;

/** Issue 23 from the login on: the main screen's 交易 tab with a trade session, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TradeTabFlowTest {
	AppRun app;
	QuoteActivity main;

	@Before
	public void setUp() throws Exception {
		app = new AppRun().start();
		main = app.loginToMain();
		app.tradeSession("80004", "222222");
		main.findViewById(R.id.trade_id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	String text(int id) {
		return TradeActivityTest.text(main.getWindow().getDecorView(), id);
	}

	static String row(ListView list) {
		return list.getAdapter().getCount() == 0 ? "" : TradeActivityTest.cells(list.getAdapter().getView(0, null, list));
	}

	@Test
	public void orderFormSearchPicksAResultThenFromTheWatchlist() throws Exception {
		((ViewGroup) main.findViewById(R.id.viewpager_category_hsv_child_layout)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.ib_trade_search).performClick();
		SearchActivity picker = (SearchActivity) follow(main);
		ListView list = (ListView) picker.findViewById(R.id.listview_id);
		EditText edit = (EditText) picker.findViewById(R.id.search_edit_id);
		edit.setText("zzz");
		until(() -> picker.findViewById(R.id.list_empty_id).getVisibility() == View.VISIBLE);
		// 一个加自选，另一个选中
		edit.setText("ru");
		until(() -> row(list).equals("橡胶2705|ru2705|加自选|"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.row_first_button_id).performClick();
		edit.setText("螺纹");
		until(() -> row(list).startsWith("螺纹2705|rb2705|"));
		list.performItemClick(null, 0, 0);
		backWith(picker, main);
		until(() -> text(R.id.tv_order_name).equals("螺纹2705"));
		assertTrue(text(R.id.tv_new_price), text(R.id.tv_new_price).matches("35\\d\\d"));
		assertTrue(text(R.id.tv_sell_price) + "/" + text(R.id.tv_buy_price), (text(R.id.tv_sell_price) + text(R.id.tv_buy_price)).matches("35\\d\\d35\\d\\d"));
		assertTrue(text(R.id.tv_change_value), text(R.id.tv_change_value).matches("[+-]?\\d+\\[[+-]?\\d+\\.\\d\\d%\\]"));
		// 卖量、买量，持仓与差额
		String volumes = text(R.id.tv_sell_vol) + "/" + text(R.id.tv_buy_vol) + "/" + text(R.id.tv_hold_amount) + "/" + text(R.id.tv_amount_diff);
		assertTrue(volumes, volumes.matches("[1-9]\\d*/[1-9]\\d*/[1-9]\\d*/[1-9]\\d*"));

		// 没有文字时列出自选
		main.findViewById(R.id.ib_trade_search).performClick();
		SearchActivity self = (SearchActivity) follow(main);
		ListView selfList = (ListView) self.findViewById(R.id.listview_id);
		assertEquals("橡胶2705|ru2705|已自选|", row(selfList));
		selfList.performItemClick(null, 0, 0);
		backWith(self, main);
		until(() -> text(R.id.tv_order_name).equals("橡胶2705"));
	}
}
