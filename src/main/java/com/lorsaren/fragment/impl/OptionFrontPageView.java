/*
 * List page for the option market inside the quote pager. onActivated requests the option list on
 * first use; event 1123 then reads it from AppSettings.optionData and fills the adapter. A tap
 * selects an option index and opens OptionSymbolListActivity with that index.
 */
package com.lorsaren.fragment.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.garsanex.chart.AppSettings;
import com.lorsaren.R;
import com.lorsaren.market.OptionSymbolListActivity;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.widget.RTPullListView;

import java.util.ArrayList;

public class OptionFrontPageView extends QuoteFrontPageView {
	public Context context;
	RTPullListView listView;
	private ArrayList options;
	private OptionListAdapter adapter;

	public OptionFrontPageView(Context context) {
		super(context);
	}

	@Override
	public final void handleEvent(int eventType, Object data) {
		// 1123 is the only event that reads data; every event, handled or not, ends any running
		// pull refresh.
		switch (eventType) {
		case 1123:
			if (options == null) {
				options = new ArrayList();
			}
			options = AppSettings.getInstance().optionData.getOptionList();
			if (options == null || options.isEmpty()) {

			} else {
				// The adapter is built on the first non-empty result and reused afterwards; an
				// empty or null list leaves the list view unchanged.
				if(adapter == null){
					adapter = new OptionListAdapter(this, context, options);
					listView.setListAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
		if (listView != null){
			listView.finishRefresh();
		}
	}

	@Override
	public final void initView(Context context) {
		// Stored for onItemClick, which starts activities with it.
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_quote_taxis, this);
		listView = (RTPullListView) view.findViewById(R.id.lvTaxis);
		listView.setOnItemClickListener(this);// 设置单击条目事件
		// 初始化上拉加载
		listView.setOnRefreshListener(this);
		int color = context.getResources().getColor(R.color.news_divide);
		listView.setDivider(new ColorDrawable(color));
		// One dip converted to pixels; for example, density 2.0 gives a 2 px divider.
		listView.setDividerHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
						.getDisplayMetrics()));
	}

	@Override
	public final int getType() {
		return 29184;
	}

	@Override
	public final void onActivated() {
		AppSettings.getInstance().pageType = 29184;
		// Only the first activation requests data and tracks the action; later ones post
		// DelayedLoadTask after 100 ms.
		if(options == null){
			AppSettings.getInstance().requestOptionList();
			ActionTracker.track(86);
		}else{
			postDelayed(new DelayedLoadTask(this), 100);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The tapped position is shifted down by one: row 1 maps to index 0, and the same index
		// goes into the intent extra.
		AppSettings.getInstance().optionData.setSelectedIndex(position - 1);
		Intent intent = new Intent(context, OptionSymbolListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("optionSubMatIndex", position - 1);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
	}
}
