/*
 * Builds one horizontal row of grey, centred title TextViews for use as a list header, and records
 * how many columns it has.
 */
package com.lorsaren.taxis;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 交易列表的标头：各列标题等宽排开
 *
 */
public class TradeListHeader {
	private final LinearLayout contentView;
	private final int columnCount;

	public TradeListHeader(Context context, String[] titles) {
		this.columnCount = titles.length;
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.HORIZONTAL);
		// Uses AbsListView params because the row is added to a ListView as a header.
		contentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		for (String title : titles) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(0xFFB0B0B0);
			titleView.setTextSize(14.0F);
			titleView.setGravity(Gravity.CENTER);
			// Width 0 with weight 1 gives each title an equal share; with three titles, each takes
			// a third.
			contentView.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		}
	}

	public View getContentView() {
		return contentView;
	}

	public int getColumnCount() {
		return columnCount;
	}
}
