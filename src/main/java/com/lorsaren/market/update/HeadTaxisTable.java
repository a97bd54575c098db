/*
 * Fills six TextViews with the current security's quote from SymbolNavigator. It redraws only when
 * a key built from code, last price, previous close, open and volume differs from the last key
 * shown. The controller calls update every 500 ms. The listener, if one is set, gets start, update
 * and end calls only around a real redraw.
 */
package com.lorsaren.market.update;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.R;
import com.lorsaren.fragment.impl.UpdateListener;

import common.util.Codec;
import lib.app.navigation.SymbolNavigator;

/**
 * 图表上方的行情表：当前证券的最新价、涨跌、涨跌幅、开盘、昨收和成交量；行情有变动时刷新并通知 UpdateListener
 *
 */
public class HeadTaxisTable {
	private final View view;
	final Activity activity;
	private UpdateListener updateListener;
	private final TextView price, change, percent, open, preClose, volume;
	/** 上次显示的行情，变动时才刷新 */
	private String shown = "";

	public HeadTaxisTable(View tableView, Activity activity) {
		this.view = tableView;
		this.activity = activity;
		price = (TextView) tableView.findViewById(R.id.head_taxis_price);
		change = (TextView) tableView.findViewById(R.id.head_taxis_change);
		percent = (TextView) tableView.findViewById(R.id.head_taxis_percent);
		open = (TextView) tableView.findViewById(R.id.head_taxis_open);
		preClose = (TextView) tableView.findViewById(R.id.head_taxis_preclose);
		volume = (TextView) tableView.findViewById(R.id.head_taxis_volume);
	}

	public View getView() {
		return view;
	}

	public void setUpdateListener(UpdateListener listener) {
		this.updateListener = listener;
	}

	/**
	 * 按当前证券的行情刷新，行情没有变动时不做什么
	 */
	void update() {
		KlineSeries s = SymbolNavigator.getInstance().getCurrent();
		// Without a current security, nothing is shown and shown is left unchanged.
		if (s == null) {
			return;
		}
		// Changing security changes the code part of the key, so even identical prices cause a
		// redraw.
		String key = Codec.codeToString(s.info.stock.code) + s.lastPrice + "/" + s.prevClose + "/" + s.openPrice + "/" + s.volume;
		if (key.equals(shown)) {
			return;
		}
		shown = key;
		if (updateListener != null) {
			// Called before the fields change, so the listener brackets the redraw.
			updateListener.onUpdateStart();
		}
		byte decimals = s.info.decimals;
		float delta = s.lastPrice - s.prevClose;
		// The change and percent need both prices. If either is 0, they show "-" and the color is
		// white.
		boolean valid = s.lastPrice != 0 && s.prevClose != 0;
		// Rise is red, fall is green, and no change or missing data is white. For example, last
		// 10.5 and previous close 10 give a red color.
		int color = !valid || delta == 0 ? 0xFFFFFFFF : (delta > 0 ? 0xFFFC3C2C : 0xFF00B049);
		price.setText(s.lastPrice == 0 ? "-" : Codec.formatPrice((double) s.lastPrice, decimals));
		// Puts "+" before a rise, "-" before a fall and nothing before zero, in front of the
		// formatted delta.
		change.setText(valid ? (delta > 0 ? "+" : (delta < 0 ? "-" : "")) + Codec.formatDelta(delta, decimals) : "-");
		// Last 10.5 and previous close 10 give 0.5 / 10 * 100 = 5, shown with a "+" prefix and two
		// decimals.
		percent.setText(valid ? (delta > 0 ? "+" : "") + Codec.formatPercent(delta / s.prevClose * 100, 2) + "%" : "-");
		price.setTextColor(color);
		change.setTextColor(color);
		percent.setTextColor(color);
		open.setText(s.openPrice == 0 ? "-" : Codec.formatPrice((double) s.openPrice, decimals));
		preClose.setText(s.prevClose == 0 ? "-" : Codec.formatPrice((double) s.prevClose, decimals));
		// Volume is always formatted, with no "-" for zero.
		volume.setText(Codec.formatAmount(s.volume, 0, true, 1));
		if (updateListener != null) {
			// Each redraw sends a new, empty UpdateEvent, followed by the end call.
			updateListener.onUpdate(new UpdateEvent());
			updateListener.onUpdateEnd();
		}
	}
}
