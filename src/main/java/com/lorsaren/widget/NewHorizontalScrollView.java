/*
 * HorizontalScrollView that reports scrolling to a ScrollListener. Without a Handler it reports
 * every scroll change at once. With a Handler it reposts a delayed check on each change and
 * reports once when changes stop.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 滚动时通知监听者的 HorizontalScrollView。设置了 Handler 时，滚动停下后才通知一次
 *
 */
public class NewHorizontalScrollView extends HorizontalScrollView {
	public interface ScrollListener {
		void onScrollChanged();
	}

	private ScrollListener scrollListener = null;
	private Handler handler = null;
	/**
	 * Runs on the Handler's thread, and only when no newer scroll change has removed it.
	 */
	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			notifyListener();
		}
	};

	public NewHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void notifyListener() {
		if (scrollListener != null) {
			scrollListener.onScrollChanged();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a Handler every scroll change is reported immediately.
		if (handler == null) {
			notifyListener();
			return;
		}
		// 100 毫秒内没有再滚动视为已停下
		handler.removeCallbacks(stopCheck);
		// Each change cancels the pending check and starts the delay again. A steady 500 ms scroll
		// therefore reports once, about 100 ms after the last change.
		handler.postDelayed(stopCheck, 100L);
	}
}
