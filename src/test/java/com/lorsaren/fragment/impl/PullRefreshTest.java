/*
 * Checks how a PullRefreshLayout root works with TechnicalLineFragment's refresh methods, with no
 * quote connection. ChartPage wraps a two-row list in the layout and records each refresh and
 * complete callback in events. That lets the test tell a refresh started by a gesture, which fires
 * onRefresh, from one the page starts itself, which only shows the header. drag() feeds one touch
 * gesture, and the layout must be measured and laid out first so the touches reach it.
 */
package com.lorsaren.fragment.impl;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorsaren.R;
import com.lorsaren.market.pr.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {

	/** 像K线页那样：根视图是下拉刷新布局，数据到达后 run() 收起头部 */
	public static class ChartPage extends TechnicalLineFragment {
		/**
		 * Holds the callback names in firing order, compared through toString.
		 */
		final List<String> events = new ArrayList<String>();

		@Override
		public int getPageType() {
			return 35072;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			PullRefreshLayout root = new PullRefreshLayout(getActivity(), null);
			// refreshView finds the layout by this id, so the id has to be set here.
			root.setId(R.id.refreshable_view_id);
			ListView list = new ListView(getActivity());
			list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
					new String[] { "IF1701", "IF1702" }));
			// -1 is MATCH_PARENT on both sides, so the list fills the layout.
			root.addView(list, new ViewGroup.LayoutParams(-1, -1));
			root.setRefreshCallback(new PullRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					events.add("refresh");
				}
			});
			root.setCompleteCallback(new PullRefreshLayout.CompleteCallback() {
				@Override
				public void onRefreshComplete() {
					events.add("complete");
				}
			});
			return root;
		}

		PullRefreshLayout refreshView() {
			return (PullRefreshLayout) getView().findViewById(R.id.refreshable_view_id);
		}
	}

	/**
	 * Splits the move from fromY to toY into five equal steps 10 ms apart; 50 to 450 moves 80
	 * pixels a step, and 50 to 80 moves only 6.
	 */
	public static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullDownRefreshesAndDataClosesIt() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ChartPage page = new ChartPage();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		PullRefreshLayout view = page.refreshView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);

		// 拉得不够远：不刷新
		drag(view, 50, 80);
		assertFalse(view.isRefreshing());
		assertTrue(page.events.isEmpty());

		drag(view, 50, 450);
		assertTrue(view.isRefreshing());
		assertEquals("[refresh]", page.events.toString());
		// 刷新中再拉不会重复刷新
		drag(view, 50, 450);
		assertEquals("[refresh]", page.events.toString());

		// 数据到达后页面收起头部
		page.run();
		assertFalse(view.isRefreshing());
		assertEquals("[refresh, complete]", page.events.toString());

		// 页面自己开始刷新时只显示头部
		page.startPullRefresh();
		assertTrue(view.isRefreshing());
		assertEquals("[refresh, complete]", page.events.toString());
		page.stopPullRefresh();
		assertFalse(view.isRefreshing());
	}
}
