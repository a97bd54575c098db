/*
 * Static helpers shared by the list screens. They set up the common list layout and done button,
 * bind quote rows and action rows, and send a chosen security back to `QuoteActivity`.
 * `openInMain` hands the whole list and index to `SymbolNavigator` before launching, so the detail
 * screen can page.
 */
package com.lorsaren.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.R;
import com.lorsaren.taxis.CellData;

import common.util.Codec;
import core.model.quote.TaxisBuilder;
import lib.app.navigation.SymbolNavigator;

import java.util.List;

/**
 * 行情列表的一行（item_quote_row）：名称、最新价、涨跌幅、成交量，格来自 TaxisBuilder 的列 {0,1,2,15,7,8}；
 * 以及各列表界面（activity_symbol_list）共用的标题栏、带按钮的行（item_list_action）和回到主界面
 *
 */
public final class QuoteRows {
	/**
	 * Column ids requested from `TaxisBuilder.cells` when binding a quote row.
	 */
	public static final byte[] COLUMNS = new byte[] { 0, 1, 2, 15, 7, 8 };

	/**
	 * `VIEWS[i]` displays `cells[CELLS[i]]`, so the two arrays must have the same length. For
	 * example, the volume view reads `cells[4]`, skipping cell 3.
	 */
	private static final int[] VIEWS = new int[] { R.id.row_name_id, R.id.row_price_id, R.id.row_change_id, R.id.row_volume_id };

	private static final int[] CELLS = new int[] { 0, 1, 2, 4 };

	/**
	 * 行情主界面（其 onNewIntent 处理这里带去的参数）
	 */
	static final String MAIN = "com.lorsaren.market.QuoteActivity";

	private QuoteRows() {
	}

	/**
	 * 回到行情主界面，其上的界面都关闭
	 */
	static Intent toMain(Context context) {
		Intent intent = new Intent().setClassName(context, MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * 回到主界面打开第 index 个证券的详情（requestType 8022），翻页范围为 symbols
	 */
	static void openInMain(Activity activity, List symbols, int index) {
		// Throws if `index` is outside `symbols`.
		KlineSeries s = (KlineSeries) symbols.get(index);
		SymbolNavigator.getInstance().setSymbols(symbols);
		SymbolNavigator.getInstance().setIndex(index);
		Intent intent = toMain(activity);
		intent.putExtra("requestType", 8022);
		intent.putExtra("market", String.valueOf(s.info.stock.market));
		intent.putExtra("code", Codec.codeToString(s.info.stock.code));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
	}

	/**
	 * 列表界面（activity_symbol_list）：没有标题栏，标题为 title，返回键交给 listener
	 */
	static void setListScreen(Activity activity, CharSequence title, View.OnClickListener listener) {
		// `requestWindowFeature` must come before `setContentView`, or Android throws.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.setContentView(R.layout.activity_symbol_list);
		activity.findViewById(R.id.back_id).setOnClickListener(listener);
		((TextView) activity.findViewById(R.id.list_title_id)).setText(title);
	}

	/**
	 * 列表界面右上角显示“完成”，点击交给 listener
	 */
	static void showDone(Activity activity, View.OnClickListener listener) {
		Button done = (Button) activity.findViewById(R.id.list_right_id);
		done.setText(R.string.self_done);
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(listener);
	}

	/**
	 * 带按钮的一行（item_list_action）：名称和代码，按钮由调用者设置
	 */
	static View bindAction(Context context, View convertView, ViewGroup parent, KlineSeries s) {
		// A passed-in `convertView` must come from `item_list_action`, since the ids below are
		// looked up in it.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_list_action, parent, false);
		((TextView) row.findViewById(R.id.row_name_id)).setText(Codec.decode(s.info.name));
		((TextView) row.findViewById(R.id.row_code_id)).setText(Codec.codeToString(s.info.stock.code));
		return row;
	}

	public static View bind(Context context, View convertView, ViewGroup parent, KlineSeries s) {
		// Passes an empty title, so a series without cells shows a blank name.
		return bind(context, convertView, parent, "", TaxisBuilder.cells(s, COLUMNS));
	}

	/**
	 * 还没有行情的行（没有格）只显示名称
	 */
	public static View bind(Context context, View convertView, ViewGroup parent, String title, CellData[] cells) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_quote_row, parent, false);
		for (int i = 0; i < VIEWS.length; i++) {
			TextView text = (TextView) row.findViewById(VIEWS[i]);
			// With no cells, such as before quotes arrive, the name view shows the title, the
			// other views show "--", and all are set to opaque white.
			if (CELLS[i] < cells.length) {
				text.setText(cells[CELLS[i]].getText());
				text.setTextColor(cells[CELLS[i]].getColor());
			} else {
				text.setText(i == 0 ? title : "--");
				text.setTextColor(0xFFFFFFFF);
			}
		}
		return row;
	}
}
