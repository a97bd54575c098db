/*
 * Adapter for a popup menu whose titles and icons are parallel arrays, so position i shows
 * `icons[i]` beside `titles[i]`. Rows are inflated once and reused through `convertView`.
 */
package com.lorsaren.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaren.R;

/**
 * 弹出菜单的列表，每行一个图标和名称
 *
 */
final class PopupAdapter extends BaseAdapter {
	private final Context context;
	private final String[] titles;
	private final int[] icons;

	PopupAdapter(Context context, String[] titles, int[] icons) {
		this.context = context;
		this.titles = titles;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// The count comes from `titles` alone, so `icons` needs at least as many entries or
		// `getView` throws for the extra positions.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the title string, and the id is the position, which `PopupItemClickListener`
		// uses to index its actions array.
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.item_popup_menu, parent, false);
		}
		((ImageView) row.findViewById(R.id.popup_icon_id)).setImageResource(icons[position]);
		((TextView) row.findViewById(R.id.popup_text_id)).setText(titles[position]);
		return row;
	}
}
