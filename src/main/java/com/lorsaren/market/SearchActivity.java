package com.lorsaren.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import common.util.Codec;
import core.model.quote.SelfSymbolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 证券搜索：输入代码或名称即向行情服务器查找（事件 1010），没有文字时不查找、列表为空。
 * 点一行回到主界面打开详情；“加自选”加入自选，关闭时带 selfChanged 回到主界面
 *
 */
public class SearchActivity extends ActivityInterface implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
	static final int MAX_RESULTS = 20;

	List results = new ArrayList();
	boolean selfChanged = false;
	private BaseAdapter adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_symbol_list);
		findViewById(R.id.back_id).setOnClickListener(this);
		((TextView) findViewById(R.id.list_title_id)).setText(R.string.title_search);
		selfChanged = getIntent().getBooleanExtra("selfChanged", false);
		EditText edit = (EditText) findViewById(R.id.search_edit_id);
		edit.setVisibility(View.VISIBLE);
		edit.addTextChangedListener(this);
		emptyView = (TextView) findViewById(R.id.list_empty_id);
		emptyView.setText(R.string.search_nothing);
		ListView list = (ListView) findViewById(R.id.listview_id);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return results.size();
			}

			@Override
			public Object getItem(int position) {
				return results.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_list_action, parent, false);
				KlineSeries s = (KlineSeries) results.get(position);
				((TextView) row.findViewById(R.id.row_name_id)).setText(Codec.decode(s.info.name));
				((TextView) row.findViewById(R.id.row_code_id)).setText(Codec.codeToString(s.info.stock.code));
				Button add = (Button) row.findViewById(R.id.row_first_button_id);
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
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!AppSettings.getInstance().search(s.toString(), MAX_RESULTS, 1010)) {
			showResults(new ArrayList());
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
			showResults(msg.obj instanceof List ? (List) msg.obj : new ArrayList());
		}
	}

	private void showResults(List list) {
		results = list;
		adapter.notifyDataSetChanged();
		String text = ((EditText) findViewById(R.id.search_edit_id)).getText().toString().trim();
		emptyView.setVisibility(list.isEmpty() && text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QuoteRows.openInMain(this, results, position);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.row_first_button_id) {
			if (SelfSymbolManager.getInstance().add((KlineSeries) v.getTag())) {
				selfChanged = true;
				AppSettings.getInstance().setSelfChanged(true);
				adapter.notifyDataSetChanged();
			}
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		if (selfChanged) {
			startActivity(QuoteRows.toMain(this).putExtra("selfChanged", true));
		}
		super.finish();
	}
}
