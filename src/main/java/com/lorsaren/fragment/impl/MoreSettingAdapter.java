/*
 * Shows each entry of names as a text row, and any name also present in disabledNames as a 16dp
 * blank gap that cannot be clicked. The two kinds use separate view types, so a recycled gap is
 * not handed to a text row.
 */
package com.lorsaren.fragment.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsaren.R;

import java.util.List;

/**
 * “更多”页的列表，每个名称一行；disabledNames 中的名称（"null"）为不可点击的分隔行
 *
 */
public class MoreSettingAdapter extends BaseAdapter {
	private final Context context;
	private final List names;
	private final List disabledNames;

	public MoreSettingAdapter(Context context, List names, List disabledNames) {
		this.context = context;
		this.names = names;
		this.disabledNames = disabledNames;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// True only when the disabled list is empty, which lets the list skip per-row isEnabled
		// checks.
		return disabledNames.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		// Uses equals on names, so every row whose name appears in disabledNames, duplicates
		// included, becomes a gap.
		return !disabledNames.contains(names.get(position));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isEnabled(position) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isEnabled(position)) {
			// 分隔行：一段空白
			View gap = convertView;
			if (gap == null) {
				gap = new View(context);
				// Height is 16 density-independent pixels, e.g. 32 px at density 2.0.
				gap.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int) (16 * context.getResources().getDisplayMetrics().density)));
			}
			return gap;
		}
		// A convertView here belongs to view type 0, so it is a TextView this branch inflated
		// earlier.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) LayoutInflater.from(context).inflate(R.layout.item_more_setting, parent, false);
		}
		text.setText((String) names.get(position));
		return text;
	}
}
