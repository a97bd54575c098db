/*
 * Tests SymbolDetailTitleView in a bare host activity that records the action codes it reports,
 * and tests how KlineAveragePriceOffsetSettingActivity saves moving-average offsets. The first
 * test checks the fixed buttons' codes and that the "more" popup's items change with setPageType.
 * It also checks that the popup closes on a pick, on a second "more" tap or on a tap outside the
 * list. The second checks that submit stores the offsets in ScreenParams and shared preferences
 * and returns RESULT_OK, while back leaves them unchanged and returns RESULT_CANCELED.
 */
package com.lorsaren.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import java.util.ArrayList;
import java.util.List;

import lib.app.prefs.ScreenParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SymbolDetailTitleTest {

	/** 像个股详情那样：标题栏的动作交给 onTitleAction */
	public static class DetailHost extends ActivityInterface implements TitleListener {
		final List<Integer> actions = new ArrayList<Integer>();
		SymbolDetailTitleView titleView;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			titleView = new SymbolDetailTitleView(this, null);
			setContentView(titleView);
			titleView.setListener(this);
		}

		@Override
		public void onTitleAction(int action) {
			actions.add(action);
		}
	}

	/**
	 * The menu must be closed on entry, since a "more" click on an open menu closes it; returns
	 * the adapter's item strings in order.
	 */
	private static List<String> openMenu(DetailHost host) {
		host.titleView.findViewById(R.id.more_id).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(host.titleView.isShown());
		ListView list = (ListView) host.titleView.popupWindow.getContentView().findViewById(R.id.listview_id);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add((String) list.getAdapter().getItem(i));
		}
		return names;
	}

	@Test
	public void titleButtonsAndMenuSendActions() {
		DetailHost host = Robolectric.buildActivity(DetailHost.class).setup().get();
		SymbolDetailTitleView title = host.titleView;
		title.setTitle("沪铜1701");
		assertEquals("沪铜1701", ((TextView) title.findViewById(R.id.title_id)).getText().toString());
		title.findViewById(R.id.back_id).performClick();
		title.findViewById(R.id.left_id).performClick();
		title.findViewById(R.id.right_id).performClick();
		title.findViewById(R.id.trade_id).performClick();
		// Back, left, right and trade report 100, 103, 105 and 101.
		assertEquals("[100, 103, 105, 101]", host.actions.toString());

		// 分时页的菜单；选中一项后菜单关闭，动作交给监听
		assertEquals("[刷新, 成交明细, 价格预警, F10资料, 分享到微信]", openMenu(host).toString());
		ListView list = (ListView) title.popupWindow.getContentView().findViewById(R.id.listview_id);
		// Item 1 of the trend-page menu, 成交明细, reports 108; it is element 4 because four button
		// codes came first.
		list.performItemClick(null, 1, 0);
		assertFalse(title.isShown());
		assertEquals(Integer.valueOf(108), host.actions.get(4));

		// K线页多一项均线设置；资讯页少一项成交明细；再点“更多”或点菜单以外只关闭菜单
		title.setPageType(35072);
		assertEquals("[刷新, 均线设置, 价格预警, F10资料, 分享到微信]", openMenu(host).toString());
		title.findViewById(R.id.more_id).performClick();
		assertFalse(title.isShown());
		openMenu(host);
		// A click on the popup's content view, outside the list, also closes the menu.
		title.popupWindow.getContentView().performClick();
		assertFalse(title.isShown());
		title.setPageType(28928);
		assertEquals("[刷新, 价格预警, F10资料, 分享到微信]", openMenu(host).toString());
		list = (ListView) title.popupWindow.getContentView().findViewById(R.id.listview_id);
		// On page type 28928 the menu has four items, so position 3 is the share item and reports
		// 110.
		list.performItemClick(null, 3, 0);
		assertEquals("[100, 103, 105, 101, 108, 110]", host.actions.toString());
	}

	@Test
	public void offsetSettingsAreSavedAndReturnOk() {
		// The caller is used only to read the same "ScreenParams" preferences through the shared
		// application.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		KlineAveragePriceOffsetSettingActivity screen = Robolectric
				.buildActivity(KlineAveragePriceOffsetSettingActivity.class).setup().get();
		android.view.ViewGroup rows = (android.view.ViewGroup) screen.findViewById(R.id.offset_list_id);
		assertEquals(5, rows.getChildCount());
		// Five offset rows, where row 1 is labelled MA10; negative values such as -2 are accepted.
		assertEquals("MA10", ((TextView) rows.getChildAt(1).findViewById(R.id.offset_name_id)).getText().toString());
		((EditText) rows.getChildAt(1).findViewById(R.id.offset_edit_id)).setText("3");
		((EditText) rows.getChildAt(4).findViewById(R.id.offset_edit_id)).setText("-2");
		screen.findViewById(R.id.submit_id).performClick();

		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(3, ScreenParams.maOffsets[1]);
		assertEquals(-2, ScreenParams.maOffsets[4]);
		// Each offset is stored under "maOffset" followed by its row index, here maOffset1.
		assertEquals(3, caller.getSharedPreferences("ScreenParams", 0).getInt("maOffset1", 0));

		// 返回不保存
		screen = Robolectric.buildActivity(KlineAveragePriceOffsetSettingActivity.class).setup().get();
		rows = (android.view.ViewGroup) screen.findViewById(R.id.offset_list_id);
		assertEquals("3", ((EditText) rows.getChildAt(1).findViewById(R.id.offset_edit_id)).getText().toString());
		((EditText) rows.getChildAt(1).findViewById(R.id.offset_edit_id)).setText("9");
		screen.findViewById(R.id.back_id).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		// Leaving with back after typing 9 keeps the saved value 3.
		assertEquals(3, ScreenParams.maOffsets[1]);
	}
}
