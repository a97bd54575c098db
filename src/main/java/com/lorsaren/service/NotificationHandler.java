/*
 * Handler that only keeps a reference to its QuoteNotification and overrides no message handling.
 */
package com.lorsaren.service;

import android.os.Handler;

/**
 * 通知栏所在线程的 Handler，目前没有消息发给它
 */
final class NotificationHandler extends Handler {
	final QuoteNotification owner;

	NotificationHandler(QuoteNotification notification) {
		this.owner = notification;
	}
}
