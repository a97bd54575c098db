package com.lorsaren.market;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import common.util.Codec;

import java.util.List;

/**
 * 期权标的的期权列表：标的为期权页所选的第 optionSubMatIndex 个，点一行打开该期权的详情
 *
 */
public class OptionSymbolListActivity extends ActivityInterface implements View.OnClickListener, AdapterView.OnItemClickListener {
	List options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_symbol_list);
		findViewById(R.id.back_id).setOnClickListener(this);
		int index = getIntent().getIntExtra("optionSubMatIndex", 0);
		AppSettings.OptionData data = AppSettings.getInstance().optionData;
		data.setSelectedIndex(index);
		options = data.getSelectedOptions();
		List underlyings = data.getOptionList();
		String title = getString(R.string.option_list_title);
		if (index >= 0 && index < underlyings.size()) {
			title = Codec.decode(((KlineSeries) underlyings.get(index)).info.name) + title;
		}
		((TextView) findViewById(R.id.list_title_id)).setText(title);
		ListView list = (ListView) findViewById(R.id.listview_id);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return options.size();
			}

			@Override
			public Object getItem(int position) {
				return options.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return QuoteRows.bind(OptionSymbolListActivity.this, convertView, parent, (KlineSeries) options.get(position));
			}
		});
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QuoteRows.openInMain(this, options, position);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
