package com.lorsaren.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {

	/** 每个按钮 100 像素高的竖排菜单 */
	static class ButtonMenu extends FloatingMenu {
		final String[] labels;
		final List<String> clicked = new ArrayList<String>();
		LinearLayout content;

		ButtonMenu(Activity activity, PopupWindow.OnDismissListener listener, String... labels) {
			super(activity, listener);
			this.labels = labels;
		}

		@Override
		protected View createContentView(View.OnClickListener listener, View anchor) {
			content = createContainer();
			for (String label : labels) {
				content.addView(createButton(100, label, listener));
			}
			return content;
		}

		@Override
		public void onClick(View view) {
			clicked.add(((Button) view).getText().toString());
			dismiss();
		}

		int shownTop() {
			return ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).y;
		}
	}

	private static View anchorAt(Activity activity, int top) {
		FrameLayout root = new FrameLayout(activity);
		View anchor = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, 40);
		params.topMargin = top;
		root.addView(anchor, params);
		activity.setContentView(root);
		ShadowLooper.idleMainLooper();
		return anchor;
	}

	@Test
	public void menuBelowAnchorAndButtonOrBackgroundCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = anchorAt(activity, 50);
		final int[] dismissed = { 0 };
		ButtonMenu menu = new ButtonMenu(activity, new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dismissed[0]++;
			}
		}, "平仓", "撤单");
		menu.show(anchor, anchor);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		assertTrue(menu.popupWindow.isShowing());
		assertEquals(location[1] + 40, menu.shownTop());

		menu.content.getChildAt(1).performClick();
		assertEquals("[撤单]", menu.clicked.toString());
		assertNull(menu.popupWindow);
		assertEquals(1, dismissed[0]);

		menu.show(anchor, anchor);
		PopupWindow window = menu.popupWindow;
		menu.content.performClick();
		assertFalse(window.isShowing());
		assertEquals(2, dismissed[0]);
		assertEquals(1, menu.clicked.size());
	}

	@Test
	public void menuTallerThanRoomBelowEndsAtAnchorTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		View anchor = anchorAt(activity, screenHeight - 200);
		ButtonMenu menu = new ButtonMenu(activity, null, "买入", "卖出", "平仓");
		menu.show(anchor, anchor);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		assertTrue(location[1] + 40 + 300 > screenHeight);
		assertEquals(location[1] - 300, menu.shownTop());
	}
}
