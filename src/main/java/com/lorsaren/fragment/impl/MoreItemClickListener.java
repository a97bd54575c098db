/*
 * Matches the clicked row's text against string resources to choose the action for a More-screen
 * row; a row matching none of them does nothing.
 */
package com.lorsaren.fragment.impl;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.lorsaren.R;
import com.lorsaren.system.AboutMeActivity;

/**
 * “更多”页的行点击，按行的名称打开对应的功能
 *
 */
final class MoreItemClickListener implements AdapterView.OnItemClickListener {
	private final MoreSettingFragment fragment;

	MoreItemClickListener(MoreSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are compared by displayed name, so list items must equal the strings more_about,
		// more_logout and more_exit exactly.
		String name = (String) parent.getItemAtPosition(position);
		FragmentActivity activity = fragment.getActivity();
		Resources res = activity.getResources();
		if (res.getString(R.string.more_about).equals(name)) {
			activity.startActivity(new Intent(activity, AboutMeActivity.class));
			// Applies the slide-in-from-the-left animation to the activity just started.
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
		} else if (res.getString(R.string.more_logout).equals(name)) {
			MoreSettingFragment.showExitAccountDialog(fragment);
		} else if (res.getString(R.string.more_exit).equals(name)) {
			MoreSettingFragment.exitApp(fragment);
		}
	}
}
