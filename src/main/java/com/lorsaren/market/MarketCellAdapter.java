/*
 * Builds each row in code as a horizontal `LinearLayout` with one equal-width cell per title in
 * the `ColumnConfig`. A cached row is reused only when its cell count matches the column count.
 * Each cell gets its text and colour from the row's `CellData`, then passes through the two empty
 * hooks that subclasses override.
 */
package com.lorsaren.market;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaren.taxis.CellData;
import com.lorsaren.taxis.ColumnConfig;
import com.lorsaren.taxis.MarketListView;
import com.lorsaren.taxis.RowData;

import java.util.ArrayList;

/**
 * 按列显示 RowData 的行。每格是上下两行文字：priceView 显示格的文字，otherView 默认隐藏。
 * 每绑定一格先调 bindPriceText，再调 applyTextSize，子类借此改写某列或调整字号
 *
 */
public class MarketCellAdapter extends ItemListAdapter {
	protected final MarketListView listView;
	protected final ColumnConfig config;

	public MarketCellAdapter(Context context, MarketListView listView, ColumnConfig config) {
		// Starts with an empty list, so `getCount` is 0 until `setItems` supplies rows.
		super(context, new ArrayList());
		this.listView = listView;
		this.config = config;
	}

	protected void applyTextSize(View rowView, View cellView, TextView priceView, TextView otherView, RowData row, int position) {
	}

	protected void bindPriceText(TextView textView, CellData cell, int position, int column) {
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup container) {
		RowData row = (RowData) items.get(position);
		CellData[] cells = row.getCells();
		int columns = config.titles.length;
		LinearLayout rowView = (LinearLayout) cachedView;
		// A recycled row with a different cell count is rebuilt. For example, a six-cell row is
		// discarded after the config grows to eight titles.
		if (rowView == null || rowView.getChildCount() != columns) {
			rowView = new LinearLayout(context);
			rowView.setOrientation(LinearLayout.HORIZONTAL);
			rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// Padding values are in pixels: 12 above and below each row.
			rowView.setPadding(0, 12, 0, 12);
			for (int column = 0; column < columns; column++) {
				LinearLayout cellView = new LinearLayout(context);
				cellView.setOrientation(LinearLayout.VERTICAL);
				cellView.setGravity(Gravity.CENTER);
				TextView priceView = new TextView(context);
				priceView.setGravity(Gravity.CENTER);
				cellView.addView(priceView);
				TextView otherView = new TextView(context);
				otherView.setTextSize(12.0F);
				// Stays hidden unless a subclass shows it in `applyTextSize`.
				otherView.setVisibility(View.GONE);
				cellView.addView(otherView);
				// Zero width with weight 1 splits the row width evenly across the columns.
				rowView.addView(cellView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			}
		}
		for (int column = 0; column < columns; column++) {
			ViewGroup cellView = (ViewGroup) rowView.getChildAt(column);
			TextView priceView = (TextView) cellView.getChildAt(0);
			TextView otherView = (TextView) cellView.getChildAt(1);
			// When a row has fewer cells than titles, the trailing cells are blanked and skip
			// `bindPriceText`. `applyTextSize` still runs for every column.
			if (column < cells.length) {
				priceView.setText(cells[column].getText());
				priceView.setTextColor(cells[column].getColor());
				bindPriceText(priceView, cells[column], position, column);
			} else {
				priceView.setText("");
			}
			applyTextSize(rowView, cellView, priceView, otherView, row, position);
		}
		return rowView;
	}
}
