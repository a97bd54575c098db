/*
 * Checks SymbolDetailMenuView alone, inside a minimal host activity. Each of the four bottom
 * buttons reports its action code to the listener in click order, and the watchlist button
 * switches its label between add and remove. updateButtons enables the condition-order button only
 * when the trade session's account records allow it. The test sets static TradeConfig and
 * TradeManager state, and tearDown puts it back.
 */
package com.lorsaren.market;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.widget.Button;

import com.brilaria.session.TradeManager;
import com.brilaria.util.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SymbolDetailMenuTest {

	/** 像个股详情那样：底部菜单的动作交给 onMenuAction */
	public static class MenuHost extends ActivityInterface implements MenuListener {
		/**
		 * Action codes in the order the menu reported them.
		 */
		final List<Integer> actions = new ArrayList<Integer>();
		SymbolDetailMenuView menuView;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			menuView = new SymbolDetailMenuView(this, null);
			setContentView(menuView);
			menuView.setListener(this);
		}

		@Override
		public void onMenuAction(int action) {
			actions.add(action);
		}
	}

	@After
	public void tearDown() {
		// Both values are static, so without this reset the trade state set below would carry into
		// later tests in the same JVM.
		TradeConfig.OPEN_TRADE = false;
		TradeManager.getInstance().accountRecords = null;
	}

	@Test
	public void buttonsSendActionsAndFollowTheTradeSession() {
		MenuHost host = Robolectric.buildActivity(MenuHost.class).setup().get();
		SymbolDetailMenuView menu = host.menuView;
		Button self = (Button) menu.findViewById(R.id.self_id);
		assertEquals("加自选", self.getText().toString());
		for (int id : new int[] { R.id.condition_deal_id, R.id.self_id, R.id.sell_id, R.id.buy_id }) {
			menu.findViewById(id).performClick();
		}
		// Clicking condition, self, sell and buy in that order yields 200, 201, 202 and 203.
		assertEquals("[200, 201, 202, 203]", host.actions.toString());
		menu.showDeleteSelfText();
		assertEquals("删自选", self.getText().toString());
		menu.showAddSelfText();
		assertEquals("加自选", self.getText().toString());

		// 交易中：条件单按钮要有条件单（701）才可用
		TradeConfig.OPEN_TRADE = true;
		// With trading open but no record holding 701, the condition button is expected disabled
		// while buy stays enabled.
		TradeManager.getInstance().accountRecords = new String[] { "702", "" };
		menu.updateButtons();
		assertFalse(menu.findViewById(R.id.condition_deal_id).isEnabled());
		assertTrue(menu.findViewById(R.id.buy_id).isEnabled());
		// A record of " 701", with a leading space, is expected to enable the condition button.
		TradeManager.getInstance().accountRecords = new String[] { "702", " 701" };
		menu.updateButtons();
		assertTrue(menu.findViewById(R.id.condition_deal_id).isEnabled());
	}
}
