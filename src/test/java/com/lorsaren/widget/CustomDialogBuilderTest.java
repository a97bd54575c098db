/*
 * Drives the dialog builder through Robolectric. It shows a dialog, reads the views by their ids,
 * and clicks a button or presses back. The first test shows that a button passes its code to the
 * listener and closes the dialog, and that the same builder can show a new dialog afterwards. The
 * second test shows that a one-button, not-cancelable dialog hides the cancel button and the empty
 * title, and stays open when back is pressed.
 */
package com.lorsaren.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lorsaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogBuilderTest {

	@Test
	public void buttonCallsListenerAndDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Starts at a value that is not one of the button codes, so the assertion after the click
		// proves the listener ran.
		final int[] clicked = { -99 };
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clicked[0] = which;
			}
		};
		CustomDialogBuilder builder = new CustomDialogBuilder(activity).setTitle("标题").setMessage("内容")
				.setPositiveButton("确定", listener).setNegativeButton("取消", listener);
		builder.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("标题", ((TextView) dialog.findViewById(R.id.dialog_title_id)).getText().toString());
		assertEquals("内容", ((TextView) dialog.findViewById(R.id.dialog_content_tv_id)).getText().toString());
		// With a negative button set, the cancel view is shown.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_cancel_id).getVisibility());

		dialog.findViewById(R.id.dialog_cancel_id).performClick();
		assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked[0]);
		assertFalse(dialog.isShowing());
		// 同一个 builder 再次显示
		builder.show();
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void oneButtonAndNotCancelable() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new CustomDialogBuilder(activity).setMessage("请稍候").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setNotCancelable().show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With no negative button and no title, both views are hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel_id).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_title_layout_id).getVisibility());
		dialog.onBackPressed();
		// Runs any dismissal the back press posted, so that isShowing reflects it.
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isShowing());
	}
}
