/*
 * Shows every security in one category. On each resume it requests the list for the market_id and
 * market_block extras as event 1007. When the reply arrives, it replaces the shared symbols list,
 * which both the adapter and onItemClick use. categoryOf maps some special market ids to server
 * category numbers before the request is sent.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsanex.chart.AppSettings;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import core.model.quote.SymbolListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类的全部证券：显示时按 market_id、market_block 请求分类列表（事件 1007），点一行打开详情。
 * 特殊板块 123457-123460 为分类 0（10001）的各板块
 *
 */
public class WholeSymbolListActivity extends ActivityInterface implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Replaced as a whole by each 1007 reply, so taps always index the list that is on screen.
	 */
	List symbols = new ArrayList();
	private SymbolListAdapter adapter;

	/**
	 * market_id 对应的分类号
	 */
	static int categoryOf(int marketId) {
		// For example, 123459 gives 10001, while 123457, 123458 and 123460 give 0. Every other id
		// is passed through unchanged, so 5 gives 5.
		if (marketId == 123459) {
			return 10001;
		}
		return marketId >= 123457 && marketId <= 123460 ? 0 : marketId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras become an empty Bundle, so the title is null, and in onResume market_id
		// reads as 0 and market_block as 1.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		QuoteRows.setListScreen(this, extras.getString("title_name"), this);
		ListView list = (ListView) findViewById(R.id.listview_id);
		adapter = new SymbolListAdapter(this, symbols);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	/**
	 * 界面显示后再请求，应答才会送到本界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		// market_block defaults to 1 when absent, while market_id defaults to 0, which categoryOf
		// leaves as category 0.
		AppSettings.getInstance().requestSymbolList(categoryOf(extras.getInt("market_id")), extras.getInt("market_block", 1), 1007);
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// The instanceof check also rejects a null obj, so a reply without data keeps the current
		// rows.
		if (msg.arg1 == 1007 && msg.obj instanceof SymbolListResult) {
			symbols = (List) ((SymbolListResult) msg.obj).getData();
			adapter.setItems(symbols);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QuoteRows.openInMain(this, symbols, position);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
