/*
 * Tests ViewPagerBarFragment through TabsFragment, which supplies six titles, one TextView page
 * per title, and an initial tab read from a static field. HostActivity adds the fragment in
 * onCreate and records clicks on the arrow and right edge. highlighted scans the tab strip for the
 * single tab with blue text and a visible bar. The tests cover switching pages by swipe and tap,
 * the initial tab and the arrow, and a guide overlay that appears after a delay and only until it
 * has been shown once.
 */
package com.lorsaren.fragment;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsaren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerBarFragmentTest {
	static final String[] TITLES = { "委托", "撤单", "持仓", "查询", "条件单", "银期转账" };

	/** 交易、行情页那样的标签页：每个标签一页，初始标签由 initialPosition 给出 */
	public static class TabsFragment extends ViewPagerBarFragment implements ViewPagerStateListener {
		/**
		 * This is static because the fragment is created inside onCreate; start sets it before the
		 * activity is built.
		 */
		static int initialPosition = -1;
		final List<Integer> selected = new ArrayList<Integer>();
		final List<String> dragStates = new ArrayList<String>();

		@Override
		public int getPageType() {
			return 28930;
		}

		@Override
		public int getGuideType() {
			// The guide text is user_guide_texts[7], the entry guideShowsOnceAfterResume expects.
			return 7;
		}

		@Override
		protected String[] getCategories() {
			return TITLES;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// This runs after super, once the bar exists; the fragment then records each drag
			// start and each return to idle.
			getViewPagerBar().setScrollListener(this);
		}

		@Override
		public View createCategoryView(String title, int position) {
			TextView page = new TextView(getActivity());
			page.setText(title + "页");
			return page;
		}

		@Override
		public int getInitialPosition(String[] categories) {
			return initialPosition;
		}

		@Override
		public void onCategorySelected(int position) {
			selected.add(position);
		}

		@Override
		public void onScrollIdle() {
			dragStates.add("idle");
		}

		@Override
		public void onScrollStarted() {
			dragStates.add("started");
		}
	}

	public static class HostActivity extends FragmentActivity implements View.OnClickListener {
		final List<Integer> clicks = new ArrayList<Integer>();
		TabsFragment fragment;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout container = new FrameLayout(this);
			// The container needs an id for the transaction, and setContentView comes first so the
			// container is attached when the commit runs.
			container.setId(R.id.viewpager_bar_id + 1);
			setContentView(container);
			fragment = new TabsFragment();
			getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "TabsFragment").commit();
		}

		@Override
		public void onClick(View view) {
			clicks.add(view.getId());
		}
	}

	private static HostActivity start(int initialPosition) {
		TabsFragment.initialPosition = initialPosition;
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		// Idling runs the fragment commit and any layout posted during setup.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static ViewGroup tabs(HostActivity activity) {
		return (ViewGroup) activity.findViewById(R.id.viewpager_category_hsv_child_layout);
	}

	private static int highlighted(HostActivity activity) {
		int found = -1;
		ViewGroup tabs = tabs(activity);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			int color = ((TextView) tab.findViewById(R.id.category_text)).getCurrentTextColor();
			boolean bar = tab.findViewById(R.id.high_light_bar).getVisibility() == View.VISIBLE;
			if (color == activity.getResources().getColor(R.color.blue) && bar) {
				// A second highlighted tab fails here, so the method proves that exactly one tab
				// is highlighted, or returns -1 when none is.
				assertEquals("只有一个标签高亮", -1, found);
				found = i;
			}
		}
		return found;
	}

	private static void swipeLeft(View pager) {
		// The touch goes down at 90% of the width and makes ten 7% steps to 20% within 100 ms,
		// which is far and fast enough to turn one page. A second of looper time then lets the
		// scroll settle.
		long down = SystemClock.uptimeMillis();
		float x = pager.getWidth() * 0.9F;
		float y = pager.getHeight() / 2F;
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			x -= pager.getWidth() * 0.07F;
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void tabsShowPagesAndTapOrSwipeSwitches() {
		HostActivity activity = start(-1);
		TabsFragment fragment = activity.fragment;
		ViewPager pager = fragment.getViewPagerBar().getViewPager();
		assertEquals(6, tabs(activity).getChildCount());
		assertEquals("条件单", ((TextView) tabs(activity).getChildAt(4).findViewById(R.id.category_text)).getText().toString());
		assertEquals(6, pager.getAdapter().getCount());
		// 越界的初始标签（交易页没有指定页面时为 -1）回到第一页
		assertEquals(0, fragment.getCurrentPosition());
		assertEquals(0, highlighted(activity));
		assertTrue(pager.getWidth() > 0);

		// Only the page reached by the swipe is reported; the fallback to page 0 was not reported.
		swipeLeft(pager);
		assertEquals(1, fragment.getCurrentPosition());
		assertEquals(1, highlighted(activity));
		assertEquals("[1]", fragment.selected.toString());
		assertEquals("started", fragment.dragStates.get(0));
		assertEquals("idle", fragment.dragStates.get(fragment.dragStates.size() - 1));

		tabs(activity).getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, fragment.getCurrentPosition());
		assertEquals(3, highlighted(activity));
		// A tab that loses the selection goes back to white text.
		assertEquals(Color.WHITE, ((TextView) tabs(activity).getChildAt(1).findViewById(R.id.category_text)).getCurrentTextColor());
		assertEquals("[1, 3]", fragment.selected.toString());
		// 再点当前标签不重复通知
		tabs(activity).getChildAt(3).performClick();
		assertEquals("[1, 3]", fragment.selected.toString());

		// 禁止翻页时滑动不换页，点标签仍可换页
		fragment.setPagingEnabled(false);
		swipeLeft(pager);
		assertEquals(3, fragment.getCurrentPosition());
		tabs(activity).getChildAt(5).performClick();
		assertEquals(5, fragment.getCurrentPosition());
		assertEquals(5, highlighted(activity));
	}

	@Test
	public void initialTabAndArrow() {
		HostActivity activity = start(2);
		TabsFragment fragment = activity.fragment;
		assertEquals(2, fragment.getCurrentPosition());
		assertEquals(2, highlighted(activity));
		// A valid initial tab is selected and reported once.
		assertEquals("[2]", fragment.selected.toString());

		View arrow = activity.findViewById(R.id.arrow_down);
		View rightEdge = activity.findViewById(R.id.right_edge);
		// The arrow and the right edge stay hidden until showArrow, and their clicks reach the
		// activity's onClick in the order they were tapped.
		assertEquals(View.GONE, arrow.getVisibility());
		assertEquals(View.GONE, rightEdge.getVisibility());
		fragment.showArrow();
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertEquals(View.VISIBLE, rightEdge.getVisibility());
		arrow.performClick();
		rightEdge.performClick();
		assertEquals("[" + R.id.arrow_down + ", " + R.id.right_edge + "]", activity.clicks.toString());
		fragment.hideArrow();
		assertEquals(View.GONE, arrow.getVisibility());
	}

	private static TextView guideOverlay(HostActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The overlay is added as the last child of the content frame; before it appears, the last
		// child is the FrameLayout container, so this returns null.
		View last = content.getChildAt(content.getChildCount() - 1);
		return last instanceof TextView ? (TextView) last : null;
	}

	@Test
	public void guideShowsOnceAfterResume() {
		HostActivity activity = start(-1);
		// The guide is not shown at once; it appears after a second of looper time.
		assertNull(guideOverlay(activity));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TextView guide = guideOverlay(activity);
		assertNotNull(guide);
		assertEquals(activity.getResources().getStringArray(R.array.user_guide_texts)[7], guide.getText().toString());
		// Tapping the overlay removes it.
		guide.performClick();
		assertNull(guideOverlay(activity));

		// 已显示过的提示不再显示
		HostActivity again = start(-1);
		// The second start sees that the guide has already been shown and does not show it again.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(guideOverlay(again));
	}

	@Test
	public void guideSkippedWhenPageLeftBeforeDelay() {
		HostActivity activity = start(-1);
		// Removing the fragment before the delay runs out means the guide is never shown, so the
		// next start shows it.
		activity.getSupportFragmentManager().beginTransaction().remove(activity.fragment).commitNow();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(guideOverlay(activity));

		// 没显示的提示下次仍会显示
		HostActivity again = start(-1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(guideOverlay(again));
	}
}
