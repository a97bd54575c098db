/*
 * Shows the app version on the about screen. It also offers a static dialog, callable from any
 * activity, that announces a new version.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.widget.CustomDialogBuilder;

/**
 * 关于我们：应用名称与版本
 *
 */
public class AboutMeActivity extends ActivityInterface implements View.OnClickListener {

	/**
	 * 提示有新版本 version，对话框关闭后通知 listener（可为 null）
	 */
	public static void showUpdateDialog(Activity activity, String version, DialogInterface.OnDismissListener listener) {
		CustomDialogBuilder builder = new CustomDialogBuilder(activity);
		builder.setTitle(R.string.new_version_title);
		builder.setMessage(activity.getResources().getString(R.string.new_version_found, version));
		// The OK handler is empty; callers that need to react pass a dismiss listener instead.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// A null listener simply skips this step.
		if (listener != null) {
			builder.setOnDismissListener(listener);
		}
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_me);
		TextView version = (TextView) findViewById(R.id.version_id);
		// The version number comes from the app_version string resource and is formatted into
		// current_version.
		version.setText(getResources().getString(R.string.current_version, getResources().getString(R.string.app_version)));
		findViewById(R.id.back_id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click here ends the screen.
		finish();
	}
}
