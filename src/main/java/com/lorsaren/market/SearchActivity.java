/*
 * Searches securities as the user types and lists the matches from the quote server's 1010
 * replies. Each reply also becomes AppSettings.searchCodes. Picking a row opens it in the main
 * screen. When entrance is set, picking a row instead returns its index to that activity. The
 * shared results field is both what the adapter shows and what onItemClick indexes. It is replaced
 * as a whole by each reply or by the fallback list.
 */
package com.lorsaren.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.StockCode;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import core.model.quote.SelfSymbolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 证券搜索：输入代码或名称即向行情服务器查找（事件 1010），没有文字时不查找、列表为空。
 * 点一行回到主界面打开详情；“加自选”加入自选，关闭时带 selfChanged 回到主界面。
 * 下单页选合约时（entrance 为打开下单页的界面）没有文字时列出自选，点一行带序号回到 entrance
 *
 */
public class SearchActivity extends ActivityInterface implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
	/**
	 * Most results asked for in each search request.
	 */
	static final int MAX_RESULTS = 20;

	/**
	 * Currently shown list. It is either a 1010 reply or the fallback list from afterTextChanged,
	 * and onItemClick indexes into it by position.
	 */
	List results = new ArrayList();
	/**
	 * Starts from the incoming intent's extra, so a true value passed in is kept until finish.
	 */
	boolean selfChanged = false;
	/**
	 * Class name of the activity that receives the chosen index. Null means normal browsing mode.
	 */
	String entrance = null;
	private ItemListAdapter adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuoteRows.setListScreen(this, getText(R.string.title_search), this);
		selfChanged = getIntent().getBooleanExtra("selfChanged", false);
		entrance = getIntent().getStringExtra("entrance");
		EditText edit = (EditText) findViewById(R.id.search_edit_id);
		edit.setVisibility(View.VISIBLE);
		edit.addTextChangedListener(this);
		emptyView = (TextView) findViewById(R.id.list_empty_id);
		emptyView.setText(R.string.search_nothing);
		ListView list = (ListView) findViewById(R.id.listview_id);
		adapter = new ItemListAdapter(this, results) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				KlineSeries s = (KlineSeries) items.get(position);
				View row = QuoteRows.bindAction(context, convertView, parent, s);
				Button add = (Button) row.findViewById(R.id.row_first_button_id);
				// An already-added symbol gets a disabled button. The tag carries the series so
				// that onClick knows what to add.
				boolean inSelf = SelfSymbolManager.getInstance().contains(s.info.stock);
				add.setText(inSelf ? R.string.in_self : R.string.add_self);
				add.setEnabled(!inSelf);
				add.setTag(s);
				add.setOnClickListener(SearchActivity.this);
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Runs the same logic as a keystroke once, so the first list matches the field's initial
		// text. An empty field gives the fallback list at once.
		afterTextChanged(edit.getText());
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A false return means no 1010 reply is expected, so the list is filled at once: the self
		// list when picking for an order page, otherwise an empty list.
		if (!AppSettings.getInstance().search(s.toString(), MAX_RESULTS, 1010)) {
			showResults(entrance != null ? SelfSymbolManager.getInstance().getSelfSymbols() : new ArrayList());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.arg1 == 1010) {
			// A reply whose obj is not a List counts as no matches, and it also sets searchCodes
			// to an empty array.
			List list = msg.obj instanceof List ? (List) msg.obj : new ArrayList();
			// 下单页按序号取的搜索结果（AppSettings.searchCodes）即是这里显示的各行
			StockCode[] codes = new StockCode[list.size()];
			for (int i = 0; i < codes.length; i++) {
				codes[i] = ((KlineSeries) list.get(i)).info.stock;
			}
			AppSettings.getInstance().searchCodes = codes;
			showResults(list);
		}
	}

	private void showResults(List list) {
		// The same list object is both stored and handed to the adapter, so click positions line
		// up with the rows on screen.
		results = list;
		adapter.setItems(list);
		String text = ((EditText) findViewById(R.id.search_edit_id)).getText().toString().trim();
		// The "nothing found" text shows only when the list is empty and the trimmed query is not.
		// A query of only spaces leaves it hidden.
		emptyView.setVisibility(list.isEmpty() && text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (entrance == null) {
			QuoteRows.openInMain(this, results, position);
			return;
		}
		// 选中的合约：自选列表或搜索结果中的序号，由 entrance 的 onNewIntent 交给下单页（1666）
		Intent intent = QuoteRows.toMain(this).setClassName(this, entrance);
		intent.putExtra("selectIndex", position);
		// This is a reference comparison. It is true only when results is the very list returned
		// by getSelfSymbols, which is the fallback case. After any 1010 reply it is false.
		intent.putExtra("selfSelected", results == SelfSymbolManager.getInstance().getSelfSymbols());
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.row_first_button_id) {
			// Only a successful add raises the flags and redraws the rows, which turns that row's
			// button to the disabled in-self label.
			if (SelfSymbolManager.getInstance().add((KlineSeries) v.getTag())) {
				selfChanged = true;
				AppSettings.getInstance().setSelfChanged(true);
				adapter.notifyDataSetChanged();
			}
		} else {
			// Any other view that routes its click here closes the screen.
			finish();
		}
	}

	@Override
	public void finish() {
		// Returns to the main screen only in browsing mode. While picking for an order page,
		// onItemClick has already sent its own intent to entrance.
		if (selfChanged && entrance == null) {
			startActivity(QuoteRows.toMain(this).putExtra("selfChanged", true));
		}
		super.finish();
	}
}
