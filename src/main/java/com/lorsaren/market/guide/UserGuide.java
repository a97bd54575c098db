/*
 * Shows a one-time help overlay for a guide type. The text is taken from the user_guide_texts
 * array by index, and a SharedPreferences flag records that the type was shown. The overlay is a
 * full-size TextView added to contentRoot, and a tap on it removes it.
 */
package com.lorsaren.market.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsaren.R;

/**
 * 使用提示：盖在界面上的一层说明，每种提示只显示一次，点击任意处关闭。
 * 提示文字在 user_guide_texts 中按类型取（3 K线，6 自选，7 行情），没有文字的类型不显示
 *
 */
public class UserGuide implements View.OnClickListener {
	private static final String PREFS_NAME = "user_guide";

	private final Activity activity;
	private final View contentRoot;
	private final int guideType;

	public UserGuide(Activity activity, View contentRoot, int guideType) {
		this.activity = activity;
		this.contentRoot = contentRoot;
		this.guideType = guideType;
	}

	public void show() {
		String[] texts = activity.getResources().getStringArray(R.array.user_guide_texts);
		// Shows nothing when the root cannot hold children, when the type is outside the array, or
		// when that type's text is empty.
		if (!(contentRoot instanceof ViewGroup) || guideType < 0 || guideType >= texts.length || texts[guideType].length() == 0) {
			return;
		}
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// One flag per type. For example, type 3 uses the key "shown_3".
		String key = "shown_" + guideType;
		if (prefs.getBoolean(key, false)) {
			return;
		}
		// commit writes the flag synchronously before the overlay is added, so a type is marked as
		// shown as soon as it is first displayed.
		prefs.edit().putBoolean(key, true).commit();

		TextView guideView = new TextView(activity);
		guideView.setText(texts[guideType]);
		guideView.setTextColor(0xFFFFFFFF);
		guideView.setTextSize(18.0F);
		guideView.setGravity(Gravity.CENTER);
		guideView.setBackgroundColor(0xCC000000);
		guideView.setOnClickListener(this);
		((ViewGroup) contentRoot).addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View view) {
		((ViewGroup) view.getParent()).removeView(view);
	}
}
