/*
 * Drives the screens opened from the main-screen tabs while AppSettingsTest provides the quote
 * connection: the information tab, symbol search, watchlist editor, tab setting, whole-symbol and
 * option lists, and the message centre. PageHost gives a fragment a FrameLayout container with a
 * generated id and forwards each UI message to the page or the OptionFrontPageView it holds.
 * Results arrive asynchronously, so tests poll with until(). find() walks a view tree to reach
 * children without ids, and layout() forces a 480x800 size so that a ListView creates the row
 * views the tests click.
 */
package com.lorsaren.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import base.data.store.TabsDao;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.AppSettingsTest;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.fragment.impl.InfoPagerView;
import com.lorsaren.fragment.impl.InformationFragment;
import com.lorsaren.fragment.impl.OptionFrontPageView;

import common.util.Codec;
import core.model.quote.SelfSymbolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The screens the main-screen tabs open, against the quote stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPagesTest {

	/** 像行情主界面那样：界面消息交给显示的页面 */
	public static class PageHost extends ActivityInterface {
		/**
		 * Each receiver may be null, and when both are set both get every message.
		 */
		BaseFragment page;
		OptionFrontPageView view;
		/**
		 * Holds the content frame's id, used as the container when a fragment is added.
		 */
		int contentId;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout content = new FrameLayout(this);
			// generateViewId returns an id that does not clash with any resource id, so adding by
			// contentId targets only this frame.
			contentId = View.generateViewId();
			content.setId(contentId);
			setContentView(content);
		}

		@Override
		protected void handleUiMessage(Message msg) {
			// The superclass handles the message first, then the page's onResult and the view's
			// handleEvent each get the same arg1 and obj.
			super.handleUiMessage(msg);
			if (page != null) {
				page.onResult(msg.arg1, msg.obj);
			}
			if (view != null) {
				view.handleEvent(msg.arg1, msg.obj);
			}
		}
	}

	AppSettingsTest quote;

	@Before
	public void setUp() throws Exception {
		quote = new AppSettingsTest();
		quote.setUp();
		quote.connect();
	}

	@After
	public void tearDown() throws Exception {
		quote.tearDown();
	}

	static void until(Callable<Boolean> condition) throws Exception {
		// Up to 400 rounds of 100 ms looper time plus 25 ms real sleep, about 10 s of real
		// waiting, before the last assertTrue fails.
		for (int i = 0; i < 400 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}

	/**
	 * Walks depth-first with each parent before its children, so matches come in layout order; the
	 * root counts if it matches, and the same list is filled and returned.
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
	 * A ListView creates child rows only once measured and laid out, so tests call this again
	 * after a change to let getChildAt see rebound rows.
	 */
	static ListView layout(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview_id);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	static String name(Object series) {
		// Names are held encoded and decoded for comparison.
		return Codec.decode(((KlineSeries) series).info.name);
	}

	/** 资讯分类 category 的页面 */
	static InfoPagerView page(InformationFragment info, int category) {
		// Each category page's symbol code holds the category number, compared as text; null comes
		// back when no page matches.
		for (InfoPagerView page : find(info.getView(), InfoPagerView.class, new ArrayList<InfoPagerView>())) {
			if (Codec.codeToString(page.getSymbol().info.stock.code).equals(String.valueOf(category))) {
				return page;
			}
		}
		return null;
	}

	@Test
	public void infoTabListsCategoriesItemsAndArticle() throws Exception {
		final PageHost host = Robolectric.buildActivity(PageHost.class).setup().get();
		final InformationFragment info = new InformationFragment();
		host.page = info;
		host.getSupportFragmentManager().beginTransaction().add(host.contentId, info, "NewInfoFragment").commitNow();
		// 4503 starts loading the categories, and the tab counts as built once three category
		// pages exist.
		info.onResult(4503, null);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return find(info.getView(), InfoPagerView.class, new ArrayList<InfoPagerView>()).size() == 3;
			}
		});
		List<TextView> tabs = find(info.getView(), TextView.class, new ArrayList<TextView>());
		List<String> texts = new ArrayList<String>();
		for (TextView t : tabs) {
			// Only the category labels carry this id, which keeps the other TextViews in the tree
			// out of the list.
			if (t.getId() == R.id.category_text) {
				texts.add(t.getText().toString());
			}
		}
		assertEquals("[要闻, 公司, 期货]", texts.toString());

		// 第一个分类（要闻）的资讯
		final InfoPagerView first = page(info, 1);
		// Each category page loads its own items, and hasPages turns true once they arrive.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return first.hasPages();
			}
		});
		ListView titles = find(first, ListView.class, new ArrayList<ListView>()).get(0);
		assertEquals(1, titles.getAdapter().getCount());
		assertEquals("央行开展逆回购操作", titles.getAdapter().getItem(0));

		// 点标题显示正文，点正文回到列表
		titles.performItemClick(null, 0, 0);
		// The first ScrollView in the category page holds the article, which becomes visible once
		// the content reply lands.
		final ScrollView article = find(first, ScrollView.class, new ArrayList<ScrollView>()).get(0);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return article.getVisibility() == View.VISIBLE;
			}
		});
		TextView content = (TextView) article.getChildAt(0);
		assertTrue(content.getText().toString().startsWith("央行今日开展逆回购操作"));
		// Clicking the body switches back to the title list at once, so it is checked with no
		// wait.
		content.performClick();
		assertEquals(View.VISIBLE, titles.getVisibility());

		// 公司分类有四条
		info.getViewPagerBar().getViewPager().setCurrentItem(1);
		info.refresh();
		final InfoPagerView second = page(info, 2);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return second.getItemCount() == 4;
			}
		});
	}

	@Test
	public void searchByCodeAndNameOpenOrAddToWatchlist() throws Exception {
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("entranceSearchType", 8011)).setup().get();
		EditText edit = (EditText) search.findViewById(R.id.search_edit_id);
		final ListView list = (ListView) search.findViewById(R.id.listview_id);

		// The code prefix 6000 yields three results, whose first entry is checked by name.
		edit.setText("6000");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		assertEquals("东方钢铁", name(list.getAdapter().getItem(0)));

		edit.setText("银行");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("江南银行", name(list.getAdapter().getItem(0)));
		assertEquals("深发银行", name(list.getAdapter().getItem(1)));

		// 没有文字时不查找，列表为空
		edit.setText("  ");
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getAdapter().getCount());
		// A blank query leaves the empty marker hidden, while xyz, which matches nothing, makes it
		// show.
		assertEquals(View.GONE, search.findViewById(R.id.list_empty_id).getVisibility());
		edit.setText("xyz");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return search.findViewById(R.id.list_empty_id).getVisibility() == View.VISIBLE;
			}
		});

		// Upper-case CU27 yields the single contract whose code later reads cu2703.
		edit.setText("CU27");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		layout(search);
		// 加自选
		TextView add = (TextView) list.getChildAt(0).findViewById(R.id.row_first_button_id);
		assertEquals("加自选", add.getText().toString());
		add.performClick();
		assertTrue(SelfSymbolManager.getInstance().contains(((KlineSeries) list.getAdapter().getItem(0)).info.stock));
		// Laying out again rebinds the row so that its button shows the new state.
		layout(search);
		assertEquals("已自选", ((TextView) list.getChildAt(0).findViewById(R.id.row_first_button_id)).getText().toString());

		// 打开：回到主界面打开详情
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals("com.lorsaren.market.QuoteActivity", open.getComponent().getClassName());
		assertEquals(8022, open.getIntExtra("requestType", 0));
		assertEquals("3", open.getStringExtra("market"));
		assertEquals("cu2703", open.getStringExtra("code"));

		// 关闭时告诉主界面自选有变
		search.findViewById(R.id.back_id).performClick();
		// Back also starts an activity, carrying selfChanged, and then finishes the search screen.
		Intent back = shadowOf(search).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("selfChanged", false));
		assertTrue(search.isFinishing());
	}

	@Test
	public void editorMovesAndDeletesWatchlistEntries() throws Exception {
		// SelfSymbolManager is a singleton, so these three entries are what the editor lists.
		SelfSymbolManager self = SelfSymbolManager.getInstance();
		self.add(AppSettingsTest.series(1, "600036"));
		self.add(AppSettingsTest.series(2, "000001"));
		self.add(AppSettingsTest.series(3, "cu2703"));
		SelfEditorActivity editor = Robolectric.buildActivity(SelfEditorActivity.class).setup().get();
		ListView list = layout(editor);
		assertEquals(3, list.getAdapter().getCount());
		// The first row's up button is disabled because that row cannot move higher.
		assertFalse(list.getChildAt(0).findViewById(R.id.row_first_button_id).isEnabled());

		// 第三个上移，再删除第一个
		list.getChildAt(2).findViewById(R.id.row_first_button_id).performClick();
		list = layout(editor);
		list.getChildAt(0).findViewById(R.id.row_second_button_id).performClick();
		assertEquals("[cu2703, 000001]", codes(self.getSelfSymbols()));
		// The right button saves: the result is RESULT_OK with isChanged and hasSelf, and the
		// manager leaves editing mode.
		editor.findViewById(R.id.list_right_id).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		Intent result = shadowOf(editor).getResultIntent();
		assertTrue(result.getBooleanExtra("isChanged", false));
		assertTrue(result.getBooleanExtra("hasSelf", false));
		assertFalse(self.isEditing());

		// 删光后 hasSelf 为 false；自选的顺序保存在本机
		editor = Robolectric.buildActivity(SelfEditorActivity.class).setup().get();
		list = layout(editor);
		list.getChildAt(0).findViewById(R.id.row_second_button_id).performClick();
		list = layout(editor);
		list.getChildAt(0).findViewById(R.id.row_second_button_id).performClick();
		editor.findViewById(R.id.back_id).performClick();
		assertFalse(shadowOf(editor).getResultIntent().getBooleanExtra("hasSelf", true));
		assertTrue(self.getSelfSymbols().isEmpty());
	}

	/**
	 * Takes a raw List and casts each element to KlineSeries to read its code.
	 */
	static String codes(List symbols) {
		List<String> codes = new ArrayList<String>();
		for (Object o : symbols) {
			codes.add(Codec.codeToString(((KlineSeries) o).info.stock.code));
		}
		return codes.toString();
	}

	@Test
	public void tabSettingChangesTheStoredTabs() throws Exception {
		// Before any change three tabs are stored, and the setting screen lists six rows with row
		// 2 checked and row 3 unchecked.
		assertEquals("[沪深A股, 国内期货, 期权]", java.util.Arrays.toString(new TabsDao(RuntimeEnvironment.getApplication()).loadTabs()));
		QuickMarketSettingActivity setting = Robolectric.buildActivity(QuickMarketSettingActivity.class).setup().get();
		ListView list = layout(setting);
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(list.isItemChecked(2));
		assertFalse(list.isItemChecked(3));
		// Toggling rows 1 and 4 drops the second stored tab and appends a new one, giving the
		// stored order asserted below.
		list.performItemClick(list.getChildAt(1), 1, 1);
		list.performItemClick(list.getChildAt(4), 4, 4);
		setting.findViewById(R.id.list_right_id).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertEquals("[沪深A股, 期权, 深证A股]", java.util.Arrays.toString(new TabsDao(setting).loadTabs()));

		// 不能一个标签都不留
		setting = Robolectric.buildActivity(QuickMarketSettingActivity.class).setup().get();
		list = layout(setting);
		for (int i = 0; i < 3; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
		}
		// Saving here is refused: the screen does not finish and three tabs stay stored.
		setting.findViewById(R.id.list_right_id).performClick();
		assertFalse(setting.isFinishing());
		assertEquals(3, new TabsDao(setting).loadTabs().length);
	}

	@Test
	public void wholeListAndOptionListsLoadFromTheStandIn() throws Exception {
		// title_name is shown as the list title, and the other extras choose what the list loads.
		Intent whole = new Intent().putExtra("header_type", 1).putExtra("market_id", 123457).putExtra("market_block", 2)
				.putExtra("title_name", "国内期货");
		WholeSymbolListActivity activity = Robolectric.buildActivity(WholeSymbolListActivity.class, whole).setup().get();
		assertEquals("国内期货", ((TextView) activity.findViewById(R.id.list_title_id)).getText().toString());
		final ListView list = (ListView) activity.findViewById(R.id.listview_id);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 8;
			}
		});
		// Opening row 2 makes that symbol current in SymbolNavigator and starts the detail with
		// requestType 8022.
		list.performItemClick(null, 2, 2);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(8022, open.getIntExtra("requestType", 0));
		assertEquals(name(list.getAdapter().getItem(2)), name(lib.app.navigation.SymbolNavigator.getInstance().getCurrent()));

		// 期权页：标的列表，点一行打开该标的的期权
		PageHost host = Robolectric.buildActivity(PageHost.class).setup().get();
		final OptionFrontPageView page = new OptionFrontPageView(host);
		host.view = page;
		host.setContentView(page);
		// Activating the page sets the page category that is checked next and starts the option
		// list loading.
		page.onActivated();
		assertEquals(29184, AppSettings.getInstance().getPageCategory());
		final ListView options = find(page, ListView.class, new ArrayList<ListView>()).get(0);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter stays null until the first reply, hence the null check.
				return options.getAdapter() != null && options.getAdapter().getCount() == 3;
			}
		});
		assertEquals("黄金2706", name(options.getAdapter().getItem(2)));
		options.performItemClick(null, 2, 2);
		Intent started = shadowOf(host).getNextStartedActivity();
		// Clicking list position 2 passes optionSubMatIndex 1, so the extra is not the raw list
		// position.
		assertEquals(1, started.getIntExtra("optionSubMatIndex", -1));
		// The option list screen is built from the started intent, so it receives exactly the
		// extras the click produced.
		OptionSymbolListActivity optionList = Robolectric.buildActivity(OptionSymbolListActivity.class, started).setup().get();
		assertEquals("黄金2706期权", ((TextView) optionList.findViewById(R.id.list_title_id)).getText().toString());
		ListView rows = (ListView) optionList.findViewById(R.id.listview_id);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("黄金购580", name(rows.getAdapter().getItem(0)));
	}

	@Test
	public void messageCentreShowsTheLoginNoticesNewestFirst() throws Exception {
		PushedMessageActivity messages = Robolectric.buildActivity(PushedMessageActivity.class,
				new Intent().putExtra("refresh", true)).setup().get();
		// The list is read without polling, so its two messages must already be present once setup
		// finishes.
		ListView list = (ListView) messages.findViewById(R.id.listview_id);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("3月10日晚间系统维护，期间行情暂停推送。", list.getAdapter().getItem(0));
		assertEquals(View.GONE, messages.findViewById(R.id.list_empty_id).getVisibility());
	}
}
