/*
 * Callback with one method that receives the command of the chosen trading service.
 */
package com.lorsaren.trade;

/**
 * 选择了交易服务
 *
 */
public interface TradeCallback {
	void onServiceSelected(int cmd);
}
