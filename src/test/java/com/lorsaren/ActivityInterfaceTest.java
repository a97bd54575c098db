/*
 * Checks that ActionTracker passes calls made on any thread to the activity in the foreground.
 * HostActivity records each onMessage and onCommand call. The test tracks codes from a worker
 * thread, runs the main looper, and then checks the progress dialog, the toast and the recorded
 * calls. Finally it pauses the activity and checks that later calls no longer reach it.
 */
package com.lorsaren;

import static org.junit.Assert.*;

import android.app.ProgressDialog;

import com.lorsaren.app.ActionTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityInterfaceTest {

	public static class HostActivity extends ActivityInterface {
		final List<String> messages = new ArrayList<String>();
		final List<Integer> commands = new ArrayList<Integer>();

		@Override
		public void onMessage(int what) {
			// contextText is recorded together with the code, so "1365:认证登录中..." shows that the
			// text passed to track is set before onMessage runs.
			messages.add(what + ":" + contextText);
		}

		@Override
		public void onCommand(int code) {
			commands.add(code);
		}
	}

	@Test
	public void busReachesForegroundActivity() throws Exception {
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
		HostActivity activity = controller.get();
		assertSame(activity, ActionTracker.current);

		Thread worker = new Thread() {
			@Override
			public void run() {
				ActionTracker.track(86);
				ActionTracker.track("认证登录中...", 1365);
			}
		};
		worker.start();
		// The worker's calls only queue work on the main looper, so nothing reaches the activity
		// until idleMainLooper runs it.
		worker.join();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Only the call that carries text reached onMessage, while both codes reached onCommand.
		assertEquals("[1365:认证登录中...]", activity.messages.toString());
		assertEquals("[86, 1365]", activity.commands.toString());

		ActionTracker.track(87);
		ActionTracker.showToast("再按一次退出程序");
		ShadowLooper.idleMainLooper();
		// After code 87 the progress dialog opened for 1365 is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

		controller.pause();
		// Pausing clears ActionTracker.current, so track(64) reaches no activity and messages
		// keeps its single entry.
		assertNull(ActionTracker.current);
		ActionTracker.track(64);
		ShadowLooper.idleMainLooper();
		assertEquals(1, activity.messages.size());
	}
}
