/*
 * Drives the logged-in app from the quote list to the More page. It opens the About screen from
 * the first row, then logs out through the confirm dialog on the third row and logs in again to
 * check that the quote list loads anew. setUp starts AppRun and logs in to the QuoteActivity that
 * the test shares, and tearDown stops the app. find and layout are view helpers; layout gives the
 * ListView a fixed size so that its rows exist as children.
 */
package com.lorsaren.market;

import static com.lorsaren.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.AppRun;
import com.lorsaren.GuideHelperActivityForFirstLogin;
import com.lorsaren.JMain;
import com.lorsaren.R;
import com.lorsaren.fragment.impl.NewTaxisFragment;
import com.lorsaren.fragment.impl.TaxisFrontPageView;
import com.lorsaren.system.AboutMeActivity;
import com.lorsaren.widget.RTPullListView;

import common.util.Codec;
import core.model.quote.SelfSymbolManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** From the login on: the More page (MainScreenTest has the other tabs, MainScreenPagesTest the info tab). */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingFlowTest {
	AppRun app;
	QuoteActivity main;

	@Before
	public void setUp() throws Exception {
		app = new AppRun().start();
		main = app.loginToMain();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	/**
	 * Idles the main looper first so that a pending fragment switch has taken effect before the
	 * current fragment's tag is read.
	 */
	String current() {
		ShadowLooper.idleMainLooper();
		return main.fragmentSwitcher.getCurrentFragment().getTag();
	}

	/**
	 * Walks the tree depth-first with the root checked before its children, appending matches to
	 * the caller's list and returning that same list; a root that is not a ViewGroup yields at
	 * most itself.
	 */
	static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				find(((ViewGroup) root).getChildAt(i), type, found);
			}
		}
		return found;
	}

	/**
	 * A ListView creates its row views only during layout, so without this exact 480 by 800
	 * measure and layout getChildAt would return null for the rows clicked below.
	 */
	static ListView layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void moreRowsOpenAboutAndLogOutReturnsToTheLoginScreen() throws Exception {
		main.findViewById(R.id.quote_id).performClick();
		ShadowLooper.idleMainLooper();
		final NewTaxisFragment taxis = (NewTaxisFragment) main.fragmentSwitcher.getCurrentFragment();
		// Waits for the quote list to hold 16 rows containing this name, so the list's data has
		// arrived before the tab changes.
		until(() -> MainScreenTest.rowsWith(taxis, "宁德电池").size() == 16);
		main.findViewById(R.id.more_id).performClick();
		ShadowLooper.idleMainLooper();
		ListView rows = layout((ListView) main.fragmentSwitcher.getCurrentFragment().getView().findViewById(R.id.listview_id));
		// Row 0 is expected to start AboutMeActivity; getNextStartedActivity also consumes that
		// intent, so the next check sees only later starts.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals(AboutMeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Row 2 asks to log out; the dialog helper finds the confirm dialog by its message text,
		// and its submit button confirms.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		dialog("确定要退出当前账号吗").findViewById(R.id.dialog_submit_id).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GuideHelperActivityForFirstLogin.class.getName(), next.getComponent().getClassName());
		// Logging out is expected to clear the static loginReady flag.
		assertFalse(lib.util.ChartTypes.loginReady);

		// 再次登录：行情页重新请求沪深A股的列表
		final JMain login = app.launch();
		AppRun.login(login, "zhangsan", "123456", false);
		// Waits until the login screen has started its next activity, which follow then builds
		// into the running QuoteActivity.
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		QuoteActivity again = (QuoteActivity) follow(login);
		again.findViewById(R.id.quote_id).performClick();
		ShadowLooper.idleMainLooper();
		final NewTaxisFragment list = (NewTaxisFragment) again.fragmentSwitcher.getCurrentFragment();
		until(() -> MainScreenTest.rowsWith(list, "宁德电池").size() == 16);
	}
}
