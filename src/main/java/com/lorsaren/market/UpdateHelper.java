/*
 * process accepts an UpdateEvent and returns without acting on it.
 */
package com.lorsaren.market;

import com.lorsaren.market.update.UpdateEvent;

/**
 * 个股详情收到的表头更新事件；表头自己刷新显示，这里不另作处理
 *
 */
final class UpdateHelper {
	void process(UpdateEvent event) {
	}
}
