/*
 * Builds trade-list rows in code: one horizontal LinearLayout of equal-width TextViews for each
 * RowData. The column count comes from the header when one is given, otherwise from each row's own
 * cells. A cached row is reused only if it has the same number of columns, and its cells are then
 * overwritten in place.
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
import com.lorsaren.taxis.RowData;
import com.lorsaren.taxis.TradeListHeader;
import com.lorsaren.taxis.TradeListView;

import java.util.ArrayList;

/**
 * 交易列表的行：每行一个 RowData，列数与标头相同，缺的格留空
 *
 */
public class TradeListAdapter extends ItemListAdapter {
	final TradeListView listView;
	private final TradeListHeader header;

	public TradeListAdapter(Context context, TradeListView listView, TradeListHeader header) {
		super(context, new ArrayList());
		this.listView = listView;
		this.header = header;
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup container) {
		CellData[] cells = ((RowData) items.get(position)).getCells();
		// Without a header, rows with different cell counts get different numbers of columns.
		int columns = header != null ? header.getColumnCount() : cells.length;
		LinearLayout row = (LinearLayout) cachedView;
		// A cached row with a different child count is discarded rather than adjusted, so
		// getChildAt below always finds exactly columns children.
		if (row == null || row.getChildCount() != columns) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// The padding is in raw pixels, not dp.
			row.setPadding(0, 16, 0, 16);
			for (int column = 0; column < columns; column++) {
				TextView cellView = new TextView(context);
				cellView.setTextSize(15.0F);
				cellView.setGravity(Gravity.CENTER);
				// Zero width with weight 1 splits the row into equal parts. With 4 columns, each
				// cell gets a quarter of the width.
				row.addView(cellView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			}
		}
		for (int column = 0; column < columns; column++) {
			TextView cellView = (TextView) row.getChildAt(column);
			// With 5 columns and 3 cells, the last two cells are set to empty text. Cells beyond
			// the column count are not shown.
			if (column < cells.length) {
				cellView.setText(cells[column].getText());
				cellView.setTextColor(cells[column].getColor());
			} else {
				cellView.setText("");
			}
		}
		return row;
	}
}
