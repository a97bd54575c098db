/*
 * LinearLayout that checks on each measure pass whether the soft keyboard is showing. It compares
 * the window's visible frame with the root view's height and notifies its listener only when that
 * answer changes. The check can only work if the window resizes for the keyboard.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能发现软键盘弹出、收起的 LinearLayout（窗口须为 adjustResize）：
 * 测量时窗口可见区域比根视图矮四分之一以上即认为软键盘弹出，状态改变时通知监听者
 *
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {
	private SoftKeyboardListener listener;
	/**
	 * Last reported state, so repeated measures with the same result send no callback.
	 */
	private boolean keyboardShown = false;

	public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(SoftKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		int screenHeight = getRootView().getHeight();
		// Example: a root height of 1920 and a frame bottom of 1100 leave 820 hidden, which is
		// more than 480, so the keyboard counts as shown. A root height of 0 before layout counts
		// as hidden.
		boolean shown = screenHeight > 0 && screenHeight - frame.bottom > screenHeight / 4;
		if (shown != keyboardShown) {
			keyboardShown = shown;
			if (listener != null) {
				// Passes the same value twice, as SoftKeyboardListener describes.
				listener.onSoftKeyboardToggled(shown, shown);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
