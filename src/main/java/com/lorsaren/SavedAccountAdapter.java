/*
 * Shows JMain.savedNames as rows. The list is read live on every call, so count and items follow
 * any change to it. A row's delete icon removes that name from the list and from accountStore,
 * then calls JMain.refreshSavedNames to update the display.
 */
package com.lorsaren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 保存的账号列表：每行账号名和删除图标，删除时同时从 AccountStore 删除
 *
 */
final class SavedAccountAdapter extends BaseAdapter {
	final Context context;
	final JMain main;

	SavedAccountAdapter(Context context, JMain main) {
		this.context = context;
		this.main = main;
	}

	@Override
	public int getCount() {
		return main.savedNames.size();
	}

	@Override
	public Object getItem(int position) {
		return main.savedNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given. A new row is inflated against the parent
		// without being attached, as an adapter row must be.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_saved_account, parent, false);
		final String name = (String) main.savedNames.get(position);
		((TextView) view.findViewById(R.id.account_name_id)).setText(name);
		// A new listener is set on every bind, so a recycled row deletes the name it now shows.
		// remove(name) drops the first equal entry.
		view.findViewById(R.id.account_delete_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				main.savedNames.remove(name);
				main.accountStore.delete(name);
				JMain.refreshSavedNames(main);
			}
		});
		return view;
	}
}
