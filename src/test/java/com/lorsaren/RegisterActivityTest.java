/*
 * Runs RegisterActivity on its own against a local auth server on a free port. setUp points
 * TradeConfig's auth host, port and name arrays at that server, with one entry each. The test
 * submits an empty code, a refused code and an accepted one, and checks the toast, the button
 * state and the result the activity finishes with.
 */
package com.lorsaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.brilaria.util.TradeConfig;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.AuthServer;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	AuthServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take a free port, which is then read back with getPort for
		// authPorts.
		server = new AuthServer(StandIns.settings(), 0);
		server.start();
		TradeConfig.authHosts = new String[] { "127.0.0.1" };
		TradeConfig.authPorts = new String[] { String.valueOf(server.getPort()) };
		TradeConfig.authAddresses = new String[] { "认证" };
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** 界面时钟每轮前进 100 ms，直到 done 成立 */
	static void await(java.util.function.BooleanSupplier done) throws Exception {
		// Up to 200 rounds, about 20 seconds of looper clock; the real sleep gives the server
		// thread time to answer. The final assert fails if done never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void registerReturnsThePhoneNumber() throws Exception {
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText phone = (EditText) activity.findViewById(R.id.register_phone_id);
		EditText sms = (EditText) activity.findViewById(R.id.register_sms_id);
		final Button submit = (Button) activity.findViewById(R.id.register_submit_id);

		phone.setText("13800001234");
		submit.performClick();
		ShadowLooper.idleMainLooper();
		// The empty-code toast shows after one idle, with no waiting.
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());

		sms.setText("0000");
		submit.performClick();
		// The button stays disabled while a request is out, and is enabled again after the
		// refusal.
		assertFalse(submit.isEnabled());
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(submit.isEnabled());
		assertFalse(activity.isFinishing());

		sms.setText("1234");
		submit.performClick();
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The phone number comes back under "userPhoneNum", and LoginFlowTest fills the login name
		// from that result.
		assertEquals("13800001234", shadowOf(activity).getResultIntent().getStringExtra("userPhoneNum"));
	}
}
