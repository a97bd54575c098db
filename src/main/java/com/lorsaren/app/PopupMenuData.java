/*
 * Builds the more-menu's titles, icons and action codes for one page type. The action list is
 * chosen by type, and each title is looked up in a string array at index action minus 106. Every
 * icon is the same drawable.
 */
package com.lorsaren.app;

import android.content.Context;

import com.lorsaren.R;

/**
 * 个股详情“更多”弹出菜单的项目，按页面类型取<br>
 * 动作：106 刷新、107 价格预警、108 成交明细、109 F10资料、110 分享到微信、111 均线设置
 *
 */
public class PopupMenuData {
	private static final int[] TREND_ACTIONS = { 106, 108, 107, 109, 110 };
	private static final int[] KLINE_ACTIONS = { 106, 111, 107, 109, 110 };
	private static final int[] INFO_ACTIONS = { 106, 107, 109, 110 };

	private final String[] titles;
	private final int[] icons;
	private final int[] actions;

	/**
	 * pageType：33792 分时，35072 K线，28928 资讯
	 */
	public PopupMenuData(Context context, int pageType) {
		if (pageType == 35072) {
			actions = KLINE_ACTIONS;
		} else if (pageType == 28928) {
			actions = INFO_ACTIONS;
		} else {
			// Any type other than K-line or info, not only the trend type, gets the trend actions.
			actions = TREND_ACTIONS;
		}
		String[] names = context.getResources().getStringArray(R.array.symbol_detail_menu_names);
		titles = new String[actions.length];
		icons = new int[actions.length];
		for (int i = 0; i < actions.length; i++) {
			// Action 111 reads index 5, so the string array needs at least six entries, in action
			// order from 106 to 111.
			titles[i] = names[actions[i] - 106];
			icons[i] = R.drawable.popup_menu_icon;
		}
	}

	/**
	 * The arrays are returned as they are. A caller that writes to them changes this menu, and for
	 * actions it changes the shared static array.
	 */
	public final String[] getTitles() {
		return titles;
	}

	public final int[] getIcons() {
		return icons;
	}

	public final int[] getActions() {
		return actions;
	}
}
