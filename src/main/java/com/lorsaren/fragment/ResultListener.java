/*
 * Callback that takes an event number and an untyped payload; each implementer decides how to read
 * the payload.
 */
package com.lorsaren.fragment;

/**
 * 页面事件回调：事件号与附带数据
 *
 */
public interface ResultListener {
	void onResult(int type, Object param);
}
