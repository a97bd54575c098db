package com.lorsaren.view;

/**
 * K线图触摸结束的回调
 */
public interface KlineListener {
	/**
	 * @param afterLongPress 是否为长按之后的抬起
	 */
	void onTouchFinished(boolean afterLongPress);
}
