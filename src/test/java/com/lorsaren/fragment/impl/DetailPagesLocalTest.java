/*
 * Checks three detail-page behaviours that need no quote connection, each page hosted in a bare
 * FragmentActivity that Robolectric builds. The first shows that PriceFragment writes the shared
 * page type when shown again. The second shows that KLineFragment's custom-cycle dialog writes
 * AppConfig's period fields. The third shows that KLineFragment folds its head table by
 * orientation. The AppSettings singleton and AppConfig's static fields outlive each test, so the
 * custom-cycle test puts those fields back in finally.
 */
package com.lorsaren.fragment.impl;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.core.quote.AppConfig;
import com.garsanex.chart.AppSettings;
import com.lorsaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
/** The detail pages' jobs that need no quote connection. */
public class DetailPagesLocalTest {

	@Test
	public void shownPageRegistersItsType() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PriceFragment page = new PriceFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		android.view.ViewGroup root = (android.view.ViewGroup) page.getView();
		assertEquals("分价", ((TextView) root.getChildAt(0)).getText().toString());
		// The page type is set by hand before hiding, so the next assertion proves that hiding
		// leaves it unchanged and only show() replaces it with 36608.
		AppSettings.getInstance().setCurrentPageType(33792);
		activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
		assertEquals(33792, AppSettings.getInstance().currentPageType);
		activity.getSupportFragmentManager().beginTransaction().show(page).commitNow();
		assertEquals(36608, AppSettings.getInstance().currentPageType);
	}

	@Test
	public void customCycleEntered() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		KLineFragment page = new KLineFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		// The cycle bar's first child is the row of period buttons, and the custom button is taken
		// as that row's last child.
		android.widget.LinearLayout cycles = (android.widget.LinearLayout) page.indexCycleLayout.getChildAt(0);
		TextView custom = (TextView) cycles.getChildAt(cycles.getChildCount() - 1);
		assertEquals("自定义", custom.getText().toString());
		try {
			custom.performClick();
			// The click opens a dialog, and ShadowDialog returns the most recently shown one,
			// whose content layout holds the length field as its first child.
			android.app.Dialog dialog = ShadowDialog.getLatestDialog();
			android.widget.EditText length = (android.widget.EditText) ((android.view.ViewGroup) dialog
					.findViewById(R.id.dialog_content_layout_id)).getChildAt(0);
			length.setText("10");
			dialog.findViewById(R.id.dialog_submit_id).performClick();
			assertEquals(9, AppConfig.periodType);
			assertEquals(10, AppConfig.customPeriod);
			// After submit the custom button uses the same white that DetailPagesTest checks for a
			// highlighted period.
			assertEquals(0xFFFFFFFF, custom.getCurrentTextColor());
		} finally {
			// The static period fields are reset even when an assertion fails, so a custom period
			// of 10 cannot leak into later tests in the same process.
			AppConfig.periodType = 10;
			AppConfig.customPeriod = 0;
		}
	}

	@Test
	public void headTableFoldsInLandscape() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		KLineFragment page = new KLineFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		android.view.View head = page.getView().findViewById(R.id.head_taxis_container);
		// A copy of the current configuration is edited and passed straight to
		// onConfigurationChanged, which drives the page's handler without rotating the activity.
		android.content.res.Configuration config = new android.content.res.Configuration(activity.getResources().getConfiguration());
		config.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		page.onConfigurationChanged(config);
		assertEquals(android.view.View.GONE, head.getVisibility());
		config.orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
		page.onConfigurationChanged(config);
		assertEquals(android.view.View.VISIBLE, head.getVisibility());
	}
}
