/*
 * Lets any thread post a code to whichever screen has registered itself in current and handler,
 * optionally with text or a copied Message. Each send reads the volatile handler once into a
 * local. A null handler drops the message silently, and showToast posts in the same way to the
 * current screen's handler.
 */
package com.lorsaren.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorsaren.ActivityInterface;

/**
 * 界面消息总线<br>
 * 任意线程发出的消息码（Message.arg1）交给前台 ActivityInterface 的主线程 Handler，
 * 附带的文字放在 Message.obj；没有前台界面时消息被丢弃。<br>
 * 86 显示进度，87 隐藏进度。
 *
 */
public final class ActionTracker {
	/**
	 * 前台界面，由 ActivityInterface 在 onResume/onPause 中设置
	 */
	public static volatile ActivityInterface current = null;

	/**
	 * 前台界面的消息 Handler，与 current 一起设置
	 */
	public static volatile Handler handler = null;

	private ActionTracker() {
	}

	public static void track(int code) {
		// Read once, so the null check and the send use the same Handler even if another thread
		// swaps it in between.
		Handler h = handler;
		if (h != null) {
			Message msg = h.obtainMessage();
			msg.arg1 = code;
			h.sendMessage(msg);
		}
	}

	public static void track(String text, int code) {
		Handler h = handler;
		if (h != null) {
			Message msg = h.obtainMessage();
			msg.arg1 = code;
			msg.obj = text;
			h.sendMessage(msg);
		}
	}

	public static void track(Message msg) {
		Handler h = handler;
		if (h != null && msg != null) {
			// A fresh message is obtained and filled from the caller's fields, so the caller's
			// Message object is never the one queued.
			h.sendMessage(h.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj));
		}
	}

	/**
	 * 在主线程中显示提示
	 */
	public static void showToast(final String text) {
		// Captured once so the posted Runnable shows the toast on the screen that was current when
		// showToast was called.
		final ActivityInterface activity = current;
		if (activity != null) {
			activity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
