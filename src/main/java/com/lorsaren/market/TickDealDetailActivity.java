/*
 * Shows the recent trades of the current security. It sends a request on every resume and rebuilds
 * the whole list whenever a 1510 reply arrives. The rows are plain strings in one ArrayAdapter, so
 * each reply replaces the shown content completely. The title, the price decimals and the request
 * itself all follow SymbolNavigator's current security.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.TickDeal;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import common.util.Codec;
import lib.app.navigation.SymbolNavigator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 成交明细：当前证券最近的分笔成交（AppSettings.requestTicks，事件 1510），最新的在上
 *
 */
public class TickDealDetailActivity extends ActivityInterface implements View.OnClickListener {
	/**
	 * Number of trades asked for in each request.
	 */
	static final int COUNT = 50;

	private ArrayAdapter<String> adapter;
	private final List<String> rows = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tick_deal_detail);
		KlineSeries symbol = SymbolNavigator.getInstance().getCurrent();
		((TextView) findViewById(R.id.title_id)).setText(Codec.decode(symbol.info.name).trim() + " 成交明细");
		findViewById(R.id.back_id).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, R.layout.item_tick_deal, rows);
		((ListView) findViewById(R.id.listview_id)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sending the request in onResume rather than onCreate means that coming back to this
		// screen fetches fresh trades.
		AppSettings.getInstance().requestTicks(COUNT);
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// A reply with a null obj is ignored, so the rows from the previous reply stay on screen.
		if (msg.arg1 == 1510 && msg.obj != null) {
			showTicks((List) msg.obj);
		}
	}

	private void showTicks(List ticks) {
		byte decimals = SymbolNavigator.getInstance().getCurrent().info.decimals;
		// The time is always shown in UTC+8, whatever the device time zone.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		rows.clear();
		// Locks the reply list while reading it, so code that also synchronizes on that list
		// cannot change it in the middle of the loop.
		synchronized (ticks) {
			// Reads from the end, so with three trades the rows come from indices 2, 1, 0. If the
			// list is oldest-first, this puts the newest trade on top.
			for (int i = ticks.size() - 1; i >= 0; i--) {
				TickDeal tick = (TickDeal) ticks.get(i);
				// tick.time is in seconds and is multiplied by 1000 for Date. A side of 0 is shown
				// as buy and any other value as sell.
				rows.add(format.format(new Date(tick.time * 1000L)) + "    " + Codec.formatPrice((double) tick.price, decimals) + "    "
						+ tick.volume + "    " + (tick.side == 0 ? "买" : "卖"));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
