/*
 * Base for a quote tab page: the constructor calls the abstract initView, pull-to-refresh goes
 * through onActivated, and a scroll stop calls requestData directly. A subclass that overrides
 * onActivated therefore changes refresh but not scroll-stop behaviour.
 */
package com.lorsaren.fragment.impl;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lorsaren.widget.RTPullListView;

/**
 * 行情页中一个标签的页面。构造时调用 initView 建立界面；onActivated 时请求数据，
 * 下拉刷新与列表停止滚动时同样请求
 *
 */
public abstract class QuoteFrontPageView extends FrameLayout implements AdapterView.OnItemClickListener,
		RTPullListView.OnRefreshListener, RTPullListView.OnScrollHandler {

	public QuoteFrontPageView(Context context) {
		super(context);
		// Runs before subclass field initializers and constructor bodies, so initView must not
		// depend on fields the subclass sets there.
		initView(context);
	}

	public abstract void initView(Context context);

	/**
	 * 页面类型：34816 分类排行，29184 期权
	 */
	public abstract int getType();

	/**
	 * 界面消息（应答事件码与数据）
	 */
	public void handleEvent(int eventType, Object data) {
	}

	/**
	 * 页面显示或刷新时调用
	 */
	public void onActivated() {
		requestData();
	}

	public void requestData() {
	}

	@Override
	public void onRefresh() {
		onActivated();
	}

	@Override
	public void onScrollStopped() {
		requestData();
	}
}
