/*
 * Shows HeadTaxisTable views in a container and refreshes every table every 500 ms while the
 * container is attached to a window. It polls by posting itself to a main-thread Handler again
 * after each run. Attaching starts the loop and detaching stops it. Landscape hides the container
 * and portrait shows it again.
 */
package com.lorsaren.market.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表页顶部的行情表头；横屏时收起，让出图表的高度。表头显示期间每 500 毫秒检查一次当前证券的行情
 *
 */
public class HeadTaxisController implements Runnable, View.OnAttachStateChangeListener {
	static final long CHECK_MS = 500;

	private final ViewGroup container;
	final Activity activity;
	private final List tables = new ArrayList();
	/**
	 * Uses the main Looper, so table updates always run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HeadTaxisController(ViewGroup container, Activity activity) {
		this.container = container;
		this.activity = activity;
		// Registering here ties the polling loop to the container being attached.
		container.addOnAttachStateChangeListener(this);
	}

	/**
	 * 把行情表加入表头，立即按当前证券显示
	 */
	public void addTable(HeadTaxisTable table) {
		tables.add(table);
		container.addView(table.getView());
		// Updated at once so that a new table does not wait for the next tick.
		table.update();
	}

	@Override
	public void run() {
		for (int i = 0; i < tables.size(); i++) {
			((HeadTaxisTable) tables.get(i)).update();
		}
		// Each run posts the next one, so updates keep repeating every CHECK_MS until the posts
		// are removed.
		handler.postDelayed(this, CHECK_MS);
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		// Clearing pending posts first keeps one polling chain running even if attach fires more
		// than once.
		handler.removeCallbacks(this);
		run();
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		// Removing the pending post ends the loop, because nothing posts again until the next
		// attach.
		handler.removeCallbacks(this);
	}

	public void onLandscape() {
		// GONE also removes the table's space from the layout, not just its drawing.
		container.setVisibility(View.GONE);
	}

	public void onPortrait() {
		container.setVisibility(View.VISIBLE);
	}
}
