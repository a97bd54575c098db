/*
 * Base view for trend and K-line charts. It sets up the main text paint and derives the line
 * height and page width from it. It routes size changes to onViewSizeChanged and keeps the
 * listeners and gesture flags that subclasses and helper tasks read. Redraws are skipped while
 * setActive(false) is in force, and reactivating reloads the data through notifyDatasetChanged.
 */
package com.lorsaren.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorsaren.app.AppDefaults;
import com.lorsaren.market.pr.PullRefreshLayout;

/**
 * 走势图和K线图的基类：文字画笔与行高、尺寸变化通知、监听器和手势状态
 */
public abstract class TechnicalLineView extends View implements View.OnLongClickListener {
	/**
	 * 双击回调
	 */
	public interface OnDoubleClickListener {
		void onDoubleClick();
	}

	/** 十字光标（明细）是否显示 */
	boolean showingDetail = false;
	/** 滑动方向：1向下，16向上，256向右，4096向左 */
	int swipeDirection = 0;
	/** 本次手势已触发长按 */
	boolean longPressed = false;
	/**
	 * Text paint sized to AppDefaults.defaultFont. Its metrics set lineHeight.
	 */
	Paint mainPaint;
	/** 页面宽度，横向滑动超过其四分之一才算翻页 */
	int pageWidth;
	/** 文字行高 */
	float lineHeight;
	PathBuilder pathBuilder = new PathBuilder();
	OnDoubleClickListener doubleClickListener;
	View.OnLongClickListener longClickListener;
	/**
	 * Gesture callback for subclasses. It may stay null.
	 */
	TouchListener touchListener;
	/** 十字光标所在数据的接收者，由宿主界面实现，可为空 */
	SymbolDataListener dataListener;
	/** 与下拉刷新的联动 */
	PullRefreshLayout.OnPullStateListener refreshCallback;
	/** 页面暂停时不再重画 */
	private boolean active = true;

	public TechnicalLineView(Context context) {
		super(context);
		init();
	}

	public TechnicalLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TechnicalLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mainPaint = new Paint();
		mainPaint.setTextSize(AppDefaults.defaultFont);
		Paint.FontMetrics fm = mainPaint.getFontMetrics();
		// Height of one text line, from ascent to descent.
		lineHeight = fm.descent - fm.ascent;
		// Read once at construction, so a later rotation does not update it.
		pageWidth = getResources().getDisplayMetrics().widthPixels;
		// 长按由本视图处理，调用者的监听器保存在 longClickListener 中
		super.setOnLongClickListener(this);
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		// Stores the caller's listener and does not register it with the View, so the view itself
		// stays the registered long-click handler.
		longClickListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Forwards only the new size to subclasses.
		onViewSizeChanged(w, h);
	}

	/**
	 * 视图尺寸改变
	 */
	protected abstract void onViewSizeChanged(int w, int h);

	/**
	 * 数据改变
	 */
	public abstract void notifyDatasetChanged();

	/**
	 * 重画，可在任意线程调用
	 */
	public void redraw() {
		if (active) {
			// postInvalidate lets this run off the UI thread. While inactive the call does
			// nothing.
			postInvalidate();
		}
	}

	public void setDataListener(SymbolDataListener listener) {
		dataListener = listener;
	}

	public void setRefreshCallback(PullRefreshLayout.OnPullStateListener callback) {
		refreshCallback = callback;
	}

	/**
	 * 页面暂停时为 false，不再重画；恢复时重新按数据画
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			// Reloading on resume makes up for redraws skipped while the view was inactive.
			notifyDatasetChanged();
		}
	}

	public void refresh() {
		redraw();
	}

	public int textWidth(String text, Paint p) {
		// Truncates the measured width toward zero.
		return (int) p.measureText(text);
	}

	/**
	 * 以主画笔测量文字宽度
	 */
	public int measureWidth(String text) {
		return textWidth(text, mainPaint);
	}

	public int getRowHeight() {
		// Truncates lineHeight and adds 2 pixels of spacing. For example, 18.6 gives 20.
		return (int) lineHeight + 2;
	}

	public float getFontHeight() {
		return lineHeight;
	}

	/**
	 * 横屏时为全屏显示
	 */
	public boolean isFullScreen() {
		// Full screen is decided only by landscape orientation, not by the view's size.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 竖屏时视图在翻页容器中，横向滑动用于翻页
	 */
	public boolean isSwipeEnabled() {
		return !isFullScreen();
	}
}
