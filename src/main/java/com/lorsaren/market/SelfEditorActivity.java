/*
 * Edits the self-selected list in place through SelfSymbolManager: each row's first button moves
 * it up one place and its second button deletes it. The manager is in editing mode from onCreate
 * until finish. finish always returns RESULT_OK, with extras telling whether anything changed and
 * whether any self symbols remain. Each edit also sets the global selfChanged flag in AppSettings.
 */
package com.lorsaren.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import core.model.quote.SelfSymbolManager;

/**
 * 编辑自选：每行可上移或删除。返回时（完成或返回键）结果为 RESULT_OK，
 * isChanged 为是否有改动，hasSelf 为是否还有自选股
 *
 */
public class SelfEditorActivity extends ActivityInterface implements View.OnClickListener {
	/**
	 * Reported back as isChanged. Any move sets it, and a removal sets it only when remove returns
	 * true.
	 */
	boolean changed = false;
	private ItemListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuoteRows.setListScreen(this, getText(R.string.self_editor_title), this);
		QuoteRows.showDone(this, this);
		// Matched by setEditing(false) in finish, which every way out of this screen passes
		// through.
		SelfSymbolManager.getInstance().setEditing(true);
		adapter = new ItemListAdapter(this, SelfSymbolManager.getInstance().getSelfSymbols()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				KlineSeries s = (KlineSeries) items.get(position);
				View row = QuoteRows.bindAction(context, convertView, parent, s);
				Button up = (Button) row.findViewById(R.id.row_first_button_id);
				up.setText(R.string.self_move_up);
				// The top row cannot move up, so position - 1 never goes below zero.
				up.setEnabled(position > 0);
				// The position is stored when the row is bound, so the adapter is redrawn after
				// each edit to keep the tags current.
				up.setTag(Integer.valueOf(position));
				up.setOnClickListener(SelfEditorActivity.this);
				Button delete = (Button) row.findViewById(R.id.row_second_button_id);
				delete.setText(R.string.self_delete);
				delete.setVisibility(View.VISIBLE);
				delete.setTag(s);
				delete.setOnClickListener(SelfEditorActivity.this);
				return row;
			}
		};
		((ListView) findViewById(R.id.listview_id)).setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		SelfSymbolManager manager = SelfSymbolManager.getInstance();
		if (v.getId() == R.id.row_first_button_id) {
			int position = ((Integer) v.getTag()).intValue();
			// Moves the row one place up; for example, position 3 goes to index 2.
			manager.move(position, position - 1);
			changed = true;
		} else if (v.getId() == R.id.row_second_button_id) {
			// The |= keeps changed true once any earlier edit has set it, even if this removal
			// returns false.
			changed |= manager.remove(((KlineSeries) v.getTag()).info.stock);
		} else {
			finish();
			return;
		}
		// Set after every move or delete, whether or not remove returned true.
		AppSettings.getInstance().setSelfChanged(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		SelfSymbolManager.getInstance().setEditing(false);
		Intent data = new Intent();
		data.putExtra("isChanged", changed);
		// Worked out after all edits, so deleting the last symbol gives hasSelf false.
		data.putExtra("hasSelf", !SelfSymbolManager.getInstance().getSelfSymbols().isEmpty());
		setResult(RESULT_OK, data);
		super.finish();
	}
}
