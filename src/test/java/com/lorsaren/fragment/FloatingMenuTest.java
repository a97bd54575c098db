/*
 * Checks where OrderHolderMenu, a FloatingMenu subclass, places its popup next to a tapped row,
 * and how the popup closes. anchorAt builds a 40-pixel row at a chosen top margin and lays it out.
 * shownTop reads the y at which the popup window was placed from its root view's window
 * parameters. Each test compares that y with the row's position on screen.
 */
package com.lorsaren.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorsaren.trade.OrderHolderMenu;
import com.lorsaren.trade.OrderHolderPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * 浮动菜单（程序的子类：持仓行的菜单）：显示在所点的行下，下方放不下时在行上；点菜单空白处关闭
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {

	private static View anchorAt(Activity activity, int top) {
		FrameLayout root = new FrameLayout(activity);
		View anchor = new View(activity);
		// -1 is MATCH_PARENT for the width; the height of 40 is also the menu's height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, 40);
		params.topMargin = top;
		root.addView(anchor, params);
		activity.setContentView(root);
		// Idling runs layout, so getLocationOnScreen gives real positions afterward.
		ShadowLooper.idleMainLooper();
		return anchor;
	}

	private static int shownTop(FloatingMenu menu) {
		// The content's root view is the popup's window root, and its WindowManager.LayoutParams
		// hold the y it was shown at.
		return ((WindowManager.LayoutParams) menu.popupWindow.getContentView().getRootView().getLayoutParams()).y;
	}

	@Test
	public void menuBelowAnchorAndBackgroundCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = anchorAt(activity, 50);
		final int[] dismissed = { 0 };
		OrderHolderMenu menu = new OrderHolderMenu(new OrderHolderPage(activity), new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dismissed[0]++;
			}
		});
		menu.show(anchor, anchor);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		PopupWindow window = menu.popupWindow;
		assertTrue(window.isShowing());
		// There is room below, so the menu starts just under the row: a row whose top is at screen
		// y Y gets the menu at Y + 40.
		assertEquals(location[1] + 40, shownTop(menu));
		LinearLayout content = (LinearLayout) window.getContentView();
		assertEquals("平仓", ((Button) content.getChildAt(0)).getText().toString());

		// A tap on the content, outside its buttons, dismisses the menu, clears popupWindow, and
		// calls the listener exactly once.
		content.performClick();
		assertFalse(window.isShowing());
		assertNull(menu.popupWindow);
		assertEquals(1, dismissed[0]);
	}

	@Test
	public void menuWithoutRoomBelowEndsAtAnchorTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// The row ends 20 pixels above the bottom, so a 40-pixel menu does not fit below it.
		View anchor = anchorAt(activity, screenHeight - 60);
		// A null dismiss listener is accepted.
		OrderHolderMenu menu = new OrderHolderMenu(new OrderHolderPage(activity), null);
		menu.show(anchor, anchor);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// 菜单与行同高（40）
		assertTrue(location[1] + 40 + 40 > screenHeight);
		// The menu ends at the row's top: y = row top − 40.
		assertEquals(location[1] - 40, shownTop(menu));
	}
}
