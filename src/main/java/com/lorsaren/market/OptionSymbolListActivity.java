/*
 * Lists the options of one underlying. `onCreate` marks the intent's index as selected in the
 * shared `AppSettings` option data, shows that selection's options, and prefixes the title with
 * the underlying's name. A row click passes the same list and position to `QuoteRows.openInMain`,
 * so the detail screen can page through these options.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
	/**
	 * Kept so `onItemClick` indexes the same list the adapter shows.
	 */
	List options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to the first underlying when the extra is absent.
		int index = getIntent().getIntExtra("optionSubMatIndex", 0);
		AppSettings.OptionData data = AppSettings.getInstance().optionData;
		data.setSelectedIndex(index);
		options = data.getSelectedOptions();
		List underlyings = data.getOptionList();
		String title = getString(R.string.option_list_title);
		// An out-of-range index keeps the plain title instead of throwing.
		if (index >= 0 && index < underlyings.size()) {
			title = Codec.decode(((KlineSeries) underlyings.get(index)).info.name) + title;
		}
		QuoteRows.setListScreen(this, title, this);
		ListView list = (ListView) findViewById(R.id.listview_id);
		list.setAdapter(new SymbolListAdapter(this, options));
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
