/*
 * Checks two list adapters under Robolectric, using rows built in the test. A TradeListAdapter set
 * up by a TradeInnerPage must add a disabled header row of column titles, pad short rows with
 * empty cells and keep the header when the items are cleared. A MarketCellAdapter has its
 * bindPriceText and applyTextSize hooks overridden to record what they are called with. Rows are
 * flattened to "|"-joined text by texts() and compared as strings.
 */
package com.lorsaren.trade;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsaren.R;
import com.lorsaren.market.MarketCellAdapter;
import com.lorsaren.market.TradeListAdapter;
import com.lorsaren.taxis.CellData;
import com.lorsaren.taxis.ColumnConfig;
import com.lorsaren.taxis.MarketListView;
import com.lorsaren.taxis.RowData;
import com.lorsaren.taxis.TradeListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TradeListTest {

	/** 撤单、查询页那样的列表页 */
	static class ListPage extends TradeInnerPage {
		/**
		 * The list fills the whole page ((-1, -1) is MATCH_PARENT in both directions);
		 * setupAdapter from TradeInnerPage builds the adapter for it from the titles.
		 */
		final TradeListView list;
		final TradeListAdapter adapter;

		ListPage(Context context, String[] titles) {
			super(context);
			list = new TradeListView(context);
			addView(list, new LayoutParams(-1, -1));
			adapter = setupAdapter(context, list, titles);
		}
	}

	/**
	 * The first text doubles as the row key; column 1 is colored red and every other cell white,
	 * which the first test checks on the rendered cell.
	 */
	private static RowData row(String... texts) {
		RowData row = new RowData(texts[0], "");
		CellData[] cells = new CellData[texts.length];
		for (int i = 0; i < texts.length; i++) {
			cells[i] = new CellData();
			cells[i].setText(texts[i]);
			cells[i].setColor(i == 1 ? Color.RED : Color.WHITE);
		}
		row.setCells(cells);
		return row;
	}

	/**
	 * A cell may be a bare TextView or a ViewGroup wrapping one as its first child; either way its
	 * text is appended with a "|" terminator.
	 */
	private static String texts(ViewGroup row) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			View cell = row.getChildAt(i);
			TextView text = (TextView) (cell instanceof ViewGroup ? ((ViewGroup) cell).getChildAt(0) : cell);
			s.append(text.getText()).append('|');
		}
		return s.toString();
	}

	@Test
	public void listPageShowsHeaderAndRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] titles = activity.getResources().getStringArray(R.array.withDrawDataName);
		ListPage page = new ListPage(activity, titles);
		activity.setContentView(page);
		List rows = new ArrayList();
		rows.add(row("cu1605", "买", "开仓", "35620", "2", "2", "1001"));
		rows.add(row("rb1605", "卖", "平仓"));
		page.adapter.setItems(rows);
		ShadowLooper.idleMainLooper();

		// Three children, the header plus two rows; the second row has three texts but shows seven
		// cells, matching the seven titles in the header.
		assertEquals(1, page.list.getHeaderViewsCount());
		assertEquals(3, page.list.getChildCount());
		assertEquals("合约|买卖|开平|委托价|委托量|未成交量|委托号|", texts((ViewGroup) page.list.getChildAt(0)));
		assertFalse(page.list.getAdapter().isEnabled(0));
		ViewGroup first = (ViewGroup) page.list.getChildAt(1);
		assertEquals("cu1605|买|开仓|35620|2|2|1001|", texts(first));
		assertEquals(Color.RED, ((TextView) first.getChildAt(1)).getCurrentTextColor());
		// 格不够时其余列留空
		assertEquals("rb1605|卖|平仓|||||", texts((ViewGroup) page.list.getChildAt(2)));
		assertEquals(1, page.list.getDividerHeight());

		// Clearing the items must leave only the header on screen.
		page.adapter.setItems(new ArrayList());
		ShadowLooper.idleMainLooper();
		assertEquals(1, page.list.getChildCount());
	}

	@Test
	public void cellAdapterHooksSeeEveryCell() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] titles = activity.getResources().getStringArray(R.array.holdDataName);
		final List<String> sized = new ArrayList<String>();
		MarketListView list = new MarketListView(activity);
		MarketCellAdapter adapter = new MarketCellAdapter(activity, list, new ColumnConfig(titles)) {
			@Override
			protected void bindPriceText(TextView textView, CellData cell, int position, int column) {
				// Only column 1 is rewritten, with a suffix chosen by position, so the rendered
				// rows show which position each call received.
				if (column == 1) {
					textView.setText(cell.getText() + (position == 0 ? "买入" : "卖出"));
				}
			}

			@Override
			protected void applyTextSize(View rowView, View cellView, TextView priceView, TextView otherView, RowData row, int position) {
				// Records position and price text for each call. The checks need an entry for row
				// 1 after its price was bound and one for row 0 holding 1500, its last column, so
				// the hook must run for more than one cell of a row.
				sized.add(position + ":" + priceView.getText());
			}
		};
		list.setAdapter(adapter);
		activity.setContentView(list);
		List rows = new ArrayList();
		rows.add(row("cu1605", "35620", "3", "3", "35500", "1500"));
		rows.add(row("rb1605", "2450", "1", "1", "2460", "-100"));
		adapter.setItems(rows);
		ShadowLooper.idleMainLooper();

		assertEquals("cu1605|35620买入|3|3|35500|1500|", texts((ViewGroup) list.getChildAt(0)));
		assertEquals("rb1605|2450卖出|1|1|2460|-100|", texts((ViewGroup) list.getChildAt(1)));
		assertTrue(sized.contains("1:2450卖出"));
		assertTrue(sized.contains("0:1500"));
	}
}
