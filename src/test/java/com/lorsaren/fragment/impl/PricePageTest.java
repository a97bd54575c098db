package com.lorsaren.fragment.impl;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PricePageTest {

	@Test
	public void shownPageRegistersItsType() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PriceFragment page = new PriceFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		android.view.ViewGroup root = (android.view.ViewGroup) page.getView();
		assertEquals("分价", ((TextView) root.getChildAt(0)).getText().toString());
		AppSettings.getInstance().setCurrentPageType(33792);
		activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
		assertEquals(33792, AppSettings.getInstance().currentPageType);
		activity.getSupportFragmentManager().beginTransaction().show(page).commitNow();
		assertEquals(36608, AppSettings.getInstance().currentPageType);
	}
}
