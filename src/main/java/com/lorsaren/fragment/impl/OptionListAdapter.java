/*
 * Symbol list adapter for the options page; all row handling comes from SymbolListAdapter, and the
 * owning OptionFrontPageView is only stored.
 */
package com.lorsaren.fragment.impl;

import android.content.Context;

import com.lorsaren.market.SymbolListAdapter;

import java.util.ArrayList;

/**
 * 期权页的标的列表：每行一个标的的名称、最新价、涨跌幅
 *
 */
public class OptionListAdapter extends SymbolListAdapter {
	private final OptionFrontPageView page;

	public OptionListAdapter(OptionFrontPageView page, Context context, ArrayList options) {
		super(context, options);
		this.page = page;
	}
}
