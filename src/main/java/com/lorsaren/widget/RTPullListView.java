/*
 * ListView with a pull-to-refresh header built as a text row of height 0, added as the first,
 * unselectable item. Touch handling moves it through the states DONE, PULL, RELEASE and REFRESHING
 * and sets the header text and height for each state. Releasing in RELEASE starts refreshing and
 * calls OnRefreshListener, and the list stays in REFRESHING until finishRefresh() collapses it. An
 * idle scroll state is reported to OnScrollHandler.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsaren.market.pr.PullRefreshHelper;

/**
 * 下拉刷新的列表<br>
 * 列表的第一行是下拉头部（点击事件的位置因此比数据多 1）；列表在顶端时向下拖动拉出头部，
 * 超过头部高度后松开即刷新，刷新完成后调用 finishRefresh()。停止滚动时通知 OnScrollHandler
 *
 */
public class RTPullListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * 松开后开始刷新
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 列表停止滚动
	 */
	public interface OnScrollHandler {
		void onScrollStopped();
	}

	/**
	 * Header states. PULL means dragged less than the header height, and RELEASE means dragged far
	 * enough to refresh on lift.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private final TextView header;
	private final PullRefreshHelper.Config config;
	private int state = DONE;
	/**
	 * Y at which the pull started. A negative value means no pull can begin, because the list was
	 * not at its top.
	 */
	private float downY = -1;

	private OnRefreshListener refreshListener;
	private OnScrollHandler scrollHandler;

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		config = new PullRefreshHelper(context).getConfig();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(0xFFCCCCCC);
		header.setText(config.pullText);
		// Starts at height 0 so the header stays hidden until pulled.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Header rows are not selectable and carry no data, which shifts data positions by one.
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnScrollHandler(OnScrollHandler handler) {
		this.scrollHandler = handler;
	}

	public void setListAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	public boolean isRefreshing() {
		return state == REFRESHING;
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void finishRefresh() {
		changeState(DONE, 0);
	}

	/**
	 * 高度为 0 时头部不可见
	 */
	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}

	private void changeState(int newState, int height) {
		// The header text follows the state. Any state other than RELEASE or REFRESHING shows the
		// pull text.
		state = newState;
		if (newState == RELEASE) {
			header.setText(config.releaseText);
		} else if (newState == REFRESHING) {
			header.setText(config.refreshingText);
		} else {
			header.setText(config.pullText);
		}
		setHeaderHeight(height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While refreshing, touches go straight to the list without changing the header.
		if (state != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can only start if the first visible row is the header position.
				downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Lets a drag that began mid-list start pulling once the list reaches its top.
				if (downY < 0 && getFirstVisiblePosition() == 0) {
					downY = event.getY();
				}
				// The header grows at half the finger distance. Example: a 200 px drag gives 100,
				// which counts as RELEASE when headerHeight is 80 and as PULL when it is 120.
				int distance = downY < 0 ? 0 : (int) ((event.getY() - downY) / 2);
				if (distance > 0) {
					changeState(distance >= config.headerHeight ? RELEASE : PULL, distance);
					// Keeps the list pinned at its top and consumes the move so the list does not
					// scroll as well.
					setSelection(0);
					return true;
				}
				// Dragging back above the start point collapses a partly pulled header.
				if (state != DONE) {
					changeState(DONE, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				if (state == RELEASE) {
					// The header is held at its full height while refreshing.
					changeState(REFRESHING, config.headerHeight);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (state == PULL) {
					changeState(DONE, 0);
				}
				break;
			default:
				break;
			}
		}
		// The list's own handling still runs, except for moves consumed while pulling.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state is reported. Fling and touch scrolling are ignored.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && scrollHandler != null) {
			scrollHandler.onScrollStopped();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
