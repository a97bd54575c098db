/*
 * Robolectric tests for the bottom menu QuoteMenuView, the empty-watchlist page and the rows of
 * the More page, hosted in a small MainHost activity instead of the full quote screen. MainHost
 * builds a content frame above the menu and records each menu callback in calls. Only
 * showMorePosition swaps a fragment into the frame, which the More-page tests need. The tests
 * check checked states, tab background colors, tip visibility, the activities that rows start and
 * the logout confirmation dialog.
 */
package com.lorsaren.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.fragment.impl.FragmentCallback;
import com.lorsaren.fragment.impl.MoreSettingFragment;
import com.lorsaren.fragment.impl.NoneSelfFragment;
import com.lorsaren.system.AboutMeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/** 像行情主界面那样：底部标签切换页面，页面放在 content 中 */
	public static class MainHost extends ActivityInterface implements FragmentCallback, MenuListener {
		/**
		 * Callback names in the order they were called; tests compare its toString with the
		 * expected sequence.
		 */
		final List<String> calls = new ArrayList<String>();
		QuoteMenuView menuView;
		/**
		 * The content frame's id is generated at runtime because no layout resource exists; show()
		 * and morePage use it to place and find fragments.
		 */
		int contentId;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			FrameLayout content = new FrameLayout(this);
			contentId = View.generateViewId();
			content.setId(contentId);
			// Width match_parent, height 0 with weight 1, so the content fills the space left
			// above the menu.
			root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));
			menuView = new QuoteMenuView(this);
			root.addView(menuView);
			setContentView(root);
			menuView.setMenuListener(this);
		}

		void show(BaseFragment fragment) {
			// commitNow runs the transaction synchronously, so the fragment's view exists when
			// show() returns.
			getSupportFragmentManager().beginTransaction().replace(contentId, fragment).commitNow();
		}

		@Override
		public void showSelfPosition() {
			calls.add("self");
		}

		@Override
		public void showQuotePosition() {
			calls.add("quote");
		}

		@Override
		public void showInfoPosition() {
			calls.add("info");
		}

		@Override
		public void showTradePosition() {
			calls.add("trade");
		}

		@Override
		public void showMorePosition() {
			calls.add("more");
			// The only callback that swaps a page in; morePage reads this fragment back from the
			// content frame.
			show(new MoreSettingFragment());
		}

		@Override
		public void openSearch() {
			calls.add("search");
		}

		/**
		 * Title bar and fragment-ready callbacks do nothing here; these tests do not check them.
		 */
		@Override
		public void showTitleBar() {
		}

		@Override
		public void hideTitleBar() {
		}

		@Override
		public void onFragmentReady() {
		}
	}

	/**
	 * The tab color is the background of the button's parent; the cast fails if that background is
	 * not a ColorDrawable.
	 */
	private static int tabColor(View button) {
		return ((ColorDrawable) ((View) button.getParent()).getBackground()).getColor();
	}

	@Test
	public void bottomTabsSwitchPages() {
		MainHost host = Robolectric.buildActivity(MainHost.class).setup().get();
		QuoteMenuView menu = host.menuView;
		int checked = host.getResources().getColor(R.color.tab_check_color);
		assertTrue(menu.selfButton.isChecked());
		assertEquals(checked, tabColor(menu.selfButton));
		assertEquals(View.GONE, menu.findViewById(R.id.info_tip_id).getVisibility());

		// Three clicks record three callbacks in order. The last tab clicked, info, is checked and
		// colored; self falls back to title_background.
		menu.findViewById(R.id.quote_id).performClick();
		menu.findViewById(R.id.trade_id).performClick();
		menu.findViewById(R.id.info_id).performClick();
		assertEquals("[quote, trade, info]", host.calls.toString());
		assertTrue(menu.infoButton.isChecked());
		assertFalse(menu.quoteButton.isChecked());
		assertFalse(menu.selfButton.isChecked());
		assertEquals(checked, tabColor(menu.infoButton));
		assertEquals(host.getResources().getColor(R.color.title_background), tabColor(menu.selfButton));

		// 新消息提示：资讯按保存的状态，“更多”在服务器版本等于本机版本时显示
		host.getSharedPreferences("TipState", 0).edit().putBoolean("visible", true).commit();
		com.brilaria.util.TradeConfig.latestVersion = host.getString(R.string.app_version);
		menu.updateTipVisibility();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.info_tip_id).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.more_tip_id).getVisibility());
		com.brilaria.util.TradeConfig.latestVersion = "";
	}

	@Test
	public void emptyWatchlistOpensSearch() {
		MainHost host = Robolectric.buildActivity(MainHost.class).setup().get();
		NoneSelfFragment fragment = new NoneSelfFragment();
		host.show(fragment);
		assertEquals("自选", fragment.getTitle());
		// Both add buttons on the empty-watchlist page lead to openSearch.
		fragment.getView().findViewById(R.id.add_self_id2).performClick();
		fragment.getView().findViewById(R.id.add_self_id).performClick();
		assertEquals("[search, search]", host.calls.toString());
	}

	private static ListView morePage(MainHost host) {
		host.menuView.findViewById(R.id.more_id).performClick();
		ShadowLooper.idleMainLooper();
		MoreSettingFragment fragment = (MoreSettingFragment) host.getSupportFragmentManager()
				.findFragmentById(host.contentId);
		assertEquals("更多", fragment.getTitle());
		ListView list = (ListView) fragment.getView().findViewById(R.id.listview_id);
		// measure(0, 0) passes UNSPECIFIED specs; the layout call then creates the row views.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	/**
	 * Returns the first adapter position whose item equals name, or -1 when no item matches.
	 */
	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void moreRowsOpenTheirScreens() {
		MainHost host = Robolectric.buildActivity(MainHost.class).setup().get();
		ListView list = morePage(host);
		// The separator row's item is the string "null"; it must sit below the first row and not
		// be clickable.
		int separator = rowOf(list, "null");
		assertTrue(separator > 0);
		assertFalse(list.getAdapter().isEnabled(separator));

		list.performItemClick(null, rowOf(list, "关于我们"), 0);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(AboutMeActivity.class.getName(), started.getComponent().getClassName());
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, started).setup().get();
		assertEquals("当前版本：1.0.0",
				((TextView) about.findViewById(R.id.version_id)).getText().toString());
		about.findViewById(R.id.back_id).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void logoutAsksThenReturnsToLogin() {
		// 登录界面是应用的启动界面
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = launcher.getPackage();
		info.activityInfo.name = "com.lorsaren.LoginScreen";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);

		MainHost host = Robolectric.buildActivity(MainHost.class).setup().get();
		ListView list = morePage(host);
		int logout = rowOf(list, "退出当前账号");

		// The first click is cancelled, so the dialog closes and the host stays open. The second
		// click confirms, which finishes the host and starts the launcher component.
		list.performItemClick(null, logout, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出当前账号吗？",
				((TextView) dialog.findViewById(R.id.dialog_content_tv_id)).getText().toString());
		dialog.findViewById(R.id.dialog_cancel_id).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(host.isFinishing());

		list.performItemClick(null, logout, 0);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("退出", ((TextView) dialog.findViewById(R.id.dialog_submit_id)).getText().toString());
		dialog.findViewById(R.id.dialog_submit_id).performClick();
		assertTrue(host.isFinishing());
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(new ComponentName(launcher.getPackage(), "com.lorsaren.LoginScreen"), started.getComponent());
	}

	@Test
	public void exitRowEndsTheApp() {
		MainHost host = Robolectric.buildActivity(MainHost.class).setup().get();
		ListView list = morePage(host);
		// The exit row finishes the host with no confirmation dialog.
		list.performItemClick(null, rowOf(list, "退出"), 0);
		assertTrue(host.isFinishing());
	}
}
