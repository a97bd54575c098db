/*
 * Three callbacks for quote header updates: start, one UpdateEvent, and end.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.market.update.UpdateEvent;

/**
 * 行情表头的更新回调，由宿主界面（个股详情）实现
 *
 */
public interface UpdateListener {
	void onUpdateStart();

	void onUpdate(UpdateEvent event);

	void onUpdateEnd();
}
