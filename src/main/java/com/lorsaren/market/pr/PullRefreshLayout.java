/*
 * Vertical layout that puts a header at index 0, hidden by a negative top margin equal to its
 * height, above the content child at index 1. A downward drag that starts with the content at the
 * top moves the header down by half the finger distance. State goes through PULL, RELEASE,
 * REFRESHING and DONE, and the header text is updated on each change. Releasing in RELEASE starts
 * a refresh and calls the start callback and the refresh listener. finishRefreshing hides the
 * header again and calls the complete callback only if a refresh was running.
 */
package com.lorsaren.market.pr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新布局<br>
 * 第一个子视图是隐藏在顶部的刷新头部，其后是内容；内容已在顶端时向下拖动拉出头部，
 * 拉出超过头部高度后松开即开始刷新，刷新完成后调用 finishRefreshing() 收起头部
 *
 */
public class PullRefreshLayout extends LinearLayout {
	/** 下拉中，松开不刷新 */
	public static final int STATE_PULL = 0;
	/** 下拉已超过头部高度，松开刷新 */
	public static final int STATE_RELEASE = 1;
	/** 正在刷新 */
	public static final int STATE_REFRESHING = 2;
	/** 头部已收起 */
	public static final int STATE_DONE = 3;

	/**
	 * 松开后开始刷新
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 开始刷新（松开或 startRefreshing）
	 */
	public interface StartCallback {
		void onRefreshStart();
	}

	/**
	 * 刷新完成，头部已收起
	 */
	public interface CompleteCallback {
		void onRefreshComplete();
	}

	/**
	 * 下拉状态变化，state 为 STATE_*
	 */
	public interface OnPullStateListener {
		void onPullStateChanged(int state);
	}

	/**
	 * Always child 0, so any content view added later is at index 1 or beyond.
	 */
	private final LinearLayout header;
	private final ImageView headerImage;
	private final TextView headerText;
	private PullRefreshHelper.Config config;
	/**
	 * Starts as DONE, the collapsed state. While REFRESHING, touch handling is turned off.
	 */
	private int state = STATE_DONE;
	/**
	 * Smallest downward move in pixels that counts as a drag before the layout takes over the
	 * touch.
	 */
	private final int touchSlop;
	/**
	 * Set on ACTION_DOWN by whichever of the two touch methods sees the event first. Both measure
	 * drag distance from it.
	 */
	private float downY;

	private OnRefreshListener refreshListener;
	private StartCallback startCallback;
	private CompleteCallback completeCallback;
	private OnPullStateListener pullStateListener;

	public PullRefreshLayout(Context context) {
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		PullRefreshHelper helper = new PullRefreshHelper(context);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerImage = new ImageView(context);
		headerImage.setImageResource(helper.getHeaderImage());
		headerText = new TextView(context);
		headerText.setTextColor(0xFFCCCCCC);
		headerText.setPadding(10, 0, 0, 0);
		header.addView(headerImage);
		header.addView(headerText);
		// Added with height 0 so that setConfig below can set its real height and hiding margin.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setConfig(helper.getConfig());
	}

	public void setConfig(PullRefreshHelper.Config config) {
		this.config = config;
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.height = config.headerHeight;
		// A top margin equal to minus the height pushes the whole header out of sight above the
		// layout.
		params.topMargin = -config.headerHeight;
		header.setLayoutParams(params);
		headerText.setText(config.pullText);
	}

	public void setHeaderImage(int resId) {
		headerImage.setImageResource(resId);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setRefreshCallback(OnRefreshListener listener) {
		// Another name for setOnRefreshListener; both store the same listener.
		setOnRefreshListener(listener);
	}

	public void setStartCallback(StartCallback callback) {
		this.startCallback = callback;
	}

	public void setCompleteCallback(CompleteCallback callback) {
		this.completeCallback = callback;
	}

	public void setOnPullStateListener(OnPullStateListener listener) {
		this.pullStateListener = listener;
	}

	public boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/**
	 * 显示刷新头部并进入刷新状态（不通知 OnRefreshListener）
	 */
	public void startRefreshing() {
		// A second call during a refresh does nothing, so the start callback is not called twice.
		if (state == STATE_REFRESHING) {
			return;
		}
		// A margin of 0 shows the full header.
		setHeaderOffset(0);
		changeState(STATE_REFRESHING);
		if (startCallback != null) {
			startCallback.onRefreshStart();
		}
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void finishRefreshing() {
		// Read before the state changes, so the complete callback fires only when a refresh was
		// actually running, not on a repeat call.
		boolean wasRefreshing = state == STATE_REFRESHING;
		setHeaderOffset(-config.headerHeight);
		changeState(STATE_DONE);
		if (wasRefreshing && completeCallback != null) {
			completeCallback.onRefreshComplete();
		}
	}

	private void changeState(int newState) {
		// Calls with the current state return early, so the listener sees only real transitions.
		if (state == newState) {
			return;
		}
		state = newState;
		if (newState == STATE_RELEASE) {
			headerText.setText(config.releaseText);
		} else if (newState == STATE_REFRESHING) {
			headerText.setText(config.refreshingText);
		} else {
			headerText.setText(config.pullText);
		}
		if (pullStateListener != null) {
			pullStateListener.onPullStateChanged(newState);
		}
	}

	private void setHeaderOffset(int topMargin) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = topMargin;
		header.setLayoutParams(params);
	}

	/**
	 * 内容视图已在顶端（不能再向上滚动）
	 */
	private boolean contentAtTop() {
		// With no content child, the layout counts as being at the top.
		if (getChildCount() < 2) {
			return true;
		}
		View content = getChildAt(1);
		// canScrollVertically(-1) asks whether the content can still scroll up. If it cannot, it
		// is at its top.
		return !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Does not intercept during a refresh, so the content gets every touch.
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over only for a downward move longer than the slop while the content is at the
			// top. For example, with a slop of 16, a 20 px move intercepts and a 10 px move does
			// not.
			return event.getY() - downY > touchSlop && contentAtTop();
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// Returning true here keeps the following MOVE and UP events coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			// 头部随手指移动一半的距离
			int distance = (int) ((event.getY() - downY) / 2);
			if (distance <= 0) {
				setHeaderOffset(-config.headerHeight);
				changeState(STATE_DONE);
				// A drag at or above the starting point collapses the header and returns false for
				// this event.
				return false;
			}
			setHeaderOffset(distance - config.headerHeight);
			changeState(distance >= config.headerHeight ? STATE_RELEASE : STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is handled like UP, so a cancelled gesture in RELEASE also starts a refresh.
			if (state == STATE_RELEASE) {
				setHeaderOffset(0);
				changeState(STATE_REFRESHING);
				if (startCallback != null) {
					startCallback.onRefreshStart();
				}
				// Only a release calls the refresh listener; startRefreshing calls just the start
				// callback.
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else {
				setHeaderOffset(-config.headerHeight);
				changeState(STATE_DONE);
			}
			return true;
		default:
			return false;
		}
	}
}
