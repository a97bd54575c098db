/*
 * Placeholder page for an information category with no content; it shows the category name when
 * one is set, and refresh asks AppSettings to reload information.
 */
package com.lorsaren.fragment.impl;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garsanex.chart.AppSettings;
import com.lorsaren.R;
import com.lorsaren.widget.SlideLinearLayout;

public class NoneInfoFragment extends BaseInfoFragment {
	@Override
	public final boolean refresh() {
		AppSettings.getInstance().refreshInfo();
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SlideLinearLayout view = (SlideLinearLayout) inflater.inflate(
				R.layout.layout_news_nothing, null);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		try {
			// A failure reading the category name is swallowed, and the view is returned without a
			// name.
			if (category != null) {
				view.setCategoryName(category.getName());
			}
		} catch (Exception e) {
		}
		return view;
	}
}
