/*
 * LinearLayout that watches touches passing to its children and reports a clear horizontal swipe
 * to SlideListener on finger lift. Touches still reach the children normally. setCategoryName
 * fills the "no news" message when the layout holds that text view.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaren.R;

/**
 * 能觉察左右滑动的 LinearLayout：横向滑动超过一定距离时通知 SlideListener，
 * 触摸事件照常交给子视图<br>
 * 作为“暂无资讯”页面（layout_news_nothing）的根时，setCategoryName 填入分类名称
 *
 */
public class SlideLinearLayout extends LinearLayout {
	/**
	 * 左右滑动
	 */
	public interface SlideListener {
		/**
		 * toLeft 为 true 表示向左滑（看下一页）
		 */
		void onSlide(boolean toLeft);
	}

	private SlideListener slideListener;
	private float downX;
	private float downY;

	public SlideLinearLayout(Context context) {
		super(context);
	}

	public SlideLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlideListener(SlideListener listener) {
		this.slideListener = listener;
	}

	public void setCategoryName(String name) {
		// The lookup returns null unless the news_nothing text view is inside this layout, and
		// then nothing is set.
		TextView text = (TextView) findViewById(R.id.news_nothing_text_id);
		if (text != null) {
			text.setText(getResources().getString(R.string.news_nothing, name));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			// 横向距离超过宽度的四分之一且大于纵向距离的两倍才算滑动
			if (slideListener != null && Math.abs(dx) > getWidth() / 4 && Math.abs(dx) > 2 * Math.abs(dy)) {
				slideListener.onSlide(dx < 0);
			}
			break;
		default:
			break;
		}
		// Children receive every event whether or not a swipe was reported.
		return super.dispatchTouchEvent(event);
	}
}
