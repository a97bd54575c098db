/*
 * Plain ListView subclass; the two-argument constructor is the one used when inflating from an XML
 * layout.
 */
package com.lorsaren.taxis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按列显示行情、持仓等数据的列表，配合 MarketCellAdapter
 *
 */
public class MarketListView extends ListView {
	public MarketListView(Context context) {
		super(context);
	}

	public MarketListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
