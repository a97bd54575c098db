/*
 * Callback for soft-keyboard changes, where both arguments carry the same visibility value.
 */
package com.lorsaren.widget;

/**
 * 软键盘弹出、收起的回调：弹出时两个参数都为 true，收起时都为 false
 *
 */
public interface SoftKeyboardListener {
	void onSoftKeyboardToggled(boolean shown, boolean alsoShown);
}
