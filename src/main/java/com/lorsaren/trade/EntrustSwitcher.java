/*
 * Callback that moves from the position page to the order page, carrying an event.
 */
package com.lorsaren.trade;

/**
 * 由持仓页转到委托页（平仓）
 */
public interface EntrustSwitcher {
	void switchToEntrust(OrderEvent event);
}
