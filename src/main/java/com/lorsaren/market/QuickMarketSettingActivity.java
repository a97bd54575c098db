/*
 * Builds a checkable list that starts with the saved tabs in saved order, followed by every other
 * tab from `taxis_all_tabs`. Done saves the checked titles in list order and returns `RESULT_OK`.
 * Back finishes without setting a result.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import base.data.store.TabsDao;

import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设置行情页的标签：勾选要显示的标签（taxis_all_tabs 中的，已显示的排在前面），
 * 完成时按列表顺序存入 TabsDao，结果为 RESULT_OK（行情页收到 1501 后重建标签）。至少留一个标签
 *
 */
public class QuickMarketSettingActivity extends ActivityInterface implements View.OnClickListener {
	ListView listView;
	final List<String> titles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuoteRows.setListScreen(this, getText(R.string.quick_market_title), this);
		QuoteRows.showDone(this, this);

		String[] shown = new TabsDao(this).loadTabs();
		titles.addAll(Arrays.asList(shown));
		for (String title : getResources().getStringArray(R.array.taxis_all_tabs)) {
			// Skips titles already listed, so saved [B, A] with all tabs [A, B, C] gives [B, A,
			// C].
			if (!titles.contains(title)) {
				titles.add(title);
			}
		}
		listView = (ListView) findViewById(R.id.listview_id);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, titles));
		// Only the first `shown.length` rows are checked, which are the saved tabs because they
		// were added first.
		for (int i = 0; i < shown.length; i++) {
			listView.setItemChecked(i, true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.list_right_id) {
			List<String> checked = new ArrayList<String>();
			SparseBooleanArray positions = listView.getCheckedItemPositions();
			for (int i = 0; i < titles.size(); i++) {
				// Rows the user never touched and that were not pre-checked read as false.
				if (positions.get(i)) {
					checked.add(titles.get(i));
				}
			}
			// With nothing checked the screen stays open and nothing is saved.
			if (checked.isEmpty()) {
				return;
			}
			new TabsDao(this).saveTabs(checked.toArray(new String[0]));
			setResult(RESULT_OK);
		}
		finish();
	}
}
