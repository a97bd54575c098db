/*
 * ListView that holds at most one TradeListHeader as its header row; setHeader removes the old
 * header before adding the new one.
 */
package com.lorsaren.taxis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带标头的交易列表。标头是列表的第一行，点击行的位置要减去 getHeaderViewsCount()
 *
 */
public class TradeListView extends ListView {
	private TradeListHeader header = null;

	public TradeListView(Context context) {
		super(context);
	}

	public TradeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 未调用 setHeader 时为 null
	 */
	public TradeListHeader getHeader() {
		return header;
	}

	public void setHeader(TradeListHeader header) {
		if (this.header != null) {
			removeHeaderView(this.header.getContentView());
		}
		this.header = header;
		// Added as not selectable, so the header row takes no item clicks. The argument must not
		// be null.
		addHeaderView(header.getContentView(), null, false);
	}
}
