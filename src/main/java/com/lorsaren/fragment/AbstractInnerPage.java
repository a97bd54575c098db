/*
 * Base for one page of the trade tab bar. onResult passes every event straight to handleEvent for
 * subclasses to override, and refresh returns false unless overridden.
 */
package com.lorsaren.fragment;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 交易标签栏中的一页。事件经 onResult 交给 handleEvent
 *
 */
public abstract class AbstractInnerPage extends FrameLayout implements ResultListener {
	public AbstractInnerPage(Context context) {
		super(context);
	}

	/**
	 * 重新查询本页数据，发出请求时返回 true
	 */
	public boolean refresh() {
		return false;
	}

	@Override
	public void onResult(int type, Object param) {
		handleEvent(type, param);
	}

	public void handleEvent(int type, Object param) {
	}
}
