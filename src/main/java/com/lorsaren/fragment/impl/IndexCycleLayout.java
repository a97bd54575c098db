/*
 * Horizontal strip of tappable period labels, built in code. initCycles adds one TextView per
 * entry of two parallel arrays, plus a custom entry, and tags each with its period code. A click
 * reads the tag back, and updateCycle recolors every item by comparing tags. A plain period
 * highlights itself and notifies cycleCallback; the custom entry only notifies selectCallback and
 * leaves the highlight unchanged.
 */
package com.lorsaren.fragment.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.quote.AppConfig;

/**
 * K线周期选择栏：月线、周线、日线和各分钟周期，最后一项“自定义”打开自定义周期的选择<br>
 * 周期代码同 KlineView.periodCodes，9、12 为自定义周期
 *
 */
public class IndexCycleLayout extends HorizontalScrollView implements View.OnClickListener {
	/**
	 * 选中了一个周期
	 */
	public interface CycleCallback {
		void onCycleChanged(int periodType);
	}

	/**
	 * 点了“自定义”
	 */
	public interface SelectCallback {
		void onSelectClicked();
	}

	/**
	 * Parallel to NAMES: index i pairs code CYCLES[i] with label NAMES[i], so both arrays must
	 * keep the same length and order.
	 */
	private static final int[] CYCLES = { 20, 11, 10, 1, 4, 2, 5, 6, 3, 7, 8 };
	private static final String[] NAMES = { "月线", "周线", "日线", "1分", "3分", "5分", "15分", "30分", "60分", "120分", "240分" };
	/**
	 * Tag for the custom item; -1 matches no code in CYCLES.
	 */
	private static final int CUSTOM = -1;

	private final LinearLayout items;
	private CycleCallback cycleCallback;
	private SelectCallback selectCallback;

	public IndexCycleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.HORIZONTAL);
		addView(items);
	}

	/**
	 * 建立各周期项，选中当前周期
	 */
	public void initCycles() {
		// Cleared first, so calling initCycles again does not duplicate the items.
		items.removeAllViews();
		for (int i = 0; i < CYCLES.length; i++) {
			addItem(NAMES[i], CYCLES[i]);
		}
		addItem("自定义", CUSTOM);
		updateCycle(AppConfig.periodType);
	}

	private void addItem(String name, int cycle) {
		TextView item = new TextView(getContext());
		item.setText(name);
		item.setTag(Integer.valueOf(cycle));
		item.setGravity(Gravity.CENTER);
		item.setTextSize(14);
		// 10 dp in pixels, so 30 px at density 3.0; the vertical padding is half that, 15 px.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		item.setPadding(padding, padding / 2, padding, padding / 2);
		item.setOnClickListener(this);
		items.addView(item);
	}

	public void setCycleCallback(CycleCallback callback) {
		this.cycleCallback = callback;
	}

	public void setSelectCallback(SelectCallback callback) {
		this.selectCallback = callback;
	}

	/**
	 * 突出显示 periodType 对应的项；自定义周期（9、12）突出“自定义”
	 */
	public void updateCycle(int periodType) {
		// Periods 9 and 12 map to CUSTOM, which lights up the custom item. A code that matches no
		// tag leaves every item unhighlighted.
		int selected = periodType == 9 || periodType == 12 ? CUSTOM : periodType;
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView item = (TextView) items.getChildAt(i);
			boolean checked = ((Integer) item.getTag()).intValue() == selected;
			item.setTextColor(checked ? 0xFFFFFFFF : 0xFF999999);
			item.setBackgroundColor(checked ? 0xFF1F5F9F : 0x00000000);
		}
	}

	@Override
	public void onClick(View v) {
		int cycle = ((Integer) v.getTag()).intValue();
		if (cycle == CUSTOM) {
			if (selectCallback != null) {
				selectCallback.onSelectClicked();
			}
			// Returns without touching the highlight; the custom dialog updates it once a length
			// has been chosen.
			return;
		}
		// The highlight is updated before the callback, so it changes even when no callback is
		// set.
		updateCycle(cycle);
		if (cycleCallback != null) {
			cycleCallback.onCycleChanged(cycle);
		}
	}
}
