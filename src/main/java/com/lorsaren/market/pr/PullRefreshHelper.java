/*
 * Default settings for the pull-to-refresh header: prompt texts, a header height of 50 dp
 * converted to pixels, and the arrow image. Each helper owns one Config, which getConfig returns
 * for callers to read or change.
 */
package com.lorsaren.market.pr;

import android.content.Context;

import com.lorsaren.R;

/**
 * 下拉刷新头部的设置：各状态的提示文字、头部高度和图片
 *
 */
public class PullRefreshHelper {
	/**
	 * 头部设置
	 */
	public static class Config {
		public String pullText = "下拉刷新";
		public String releaseText = "松开刷新";
		public String refreshingText = "正在刷新...";
		/**
		 * 头部高度（像素），下拉超过它松开即刷新
		 */
		public int headerHeight;
	}

	private final Config config = new Config();

	public PullRefreshHelper(Context context) {
		// Converts 50 dp to pixels. With density 2.0 this gives 100 px, and the cast drops any
		// fraction.
		config.headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	public final Config getConfig() {
		return config;
	}

	/**
	 * 头部图片的资源号
	 */
	public final int getHeaderImage() {
		return R.drawable.pull_refresh_arrow;
	}
}
