package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for the MTA statistics SDK's settings class (not the real SDK, which can't be had here;
 * the class keeps the name the app calls): the install channel and the user id that the statistics
 * report. Only the members the app calls.
 */
public final class c {
	static volatile String channel;
	static volatile String userId;

	private c() {
	}

	/** Sets the install channel. */
	public static void b(Context context, String channel) {
		c.channel = channel;
	}

	/** Sets the user id. */
	public static void a(String userId) {
		c.userId = userId;
	}
}
