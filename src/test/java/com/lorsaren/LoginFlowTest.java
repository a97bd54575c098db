/*
 * Drives the login screen JMain through AppRun against local auth, quote and trade servers. Each
 * test launches the app as the launcher would, types into the fields, and follows whichever
 * activity gets started. Results are read from toasts, from dialogs found by their message text,
 * and from the next started intent. until keeps running the main looper while network replies
 * arrive on other threads. tearDown resets the process-wide singletons, so each test starts from
 * the same state.
 */
package com.lorsaren;

import static com.lorsaren.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsaren.fragment.impl.SelfListFragment;
import com.lorsaren.market.QuoteActivity;
import com.lorsaren.wifi.WifiPreference;

import lib.storage.prefs.AccountStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** From the launcher through the login screen to the main screen, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	/**
	 * A new AppRun is built for each test in setUp and stopped in tearDown.
	 */
	AppRun app;

	@Before
	public void setUp() throws Exception {
		app = new AppRun().start();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	/**
	 * This expects a dialog built from the app's own layout; any other dialog has no such view and
	 * causes a NullPointerException here.
	 */
	static String dialogText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_content_tv_id)).getText().toString();
	}

	/** The quote-server list the login screen shows for message 3. */
	static AlertDialog serverList() {
		// ShadowDialog returns every dialog shown during the test, dismissed ones too, so
		// isShowing filters them. ProgressDialog is an AlertDialog, so it is excluded to keep the
		// wait spinner from being taken for the list.
		for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)) {
				return (AlertDialog) d;
			}
		}
		// Returning null lets until keep polling until the list appears.
		return null;
	}

	@Test
	public void loginButtonFollowsTheFields() throws Exception {
		JMain main = app.launch();
		EditText name = (EditText) main.findViewById(R.id.loginName);
		EditText password = (EditText) main.findViewById(R.id.loginPwd);
		View login = main.findViewById(R.id.btnLogin);
		name.setText("zhangsan");
		// The button is enabled only while both fields hold text.
		assertFalse(login.isEnabled());
		password.setText("123456");
		assertTrue(login.isEnabled());
		main.findViewById(R.id.ivDelLoginPassword).performClick();
		assertEquals("", password.getText().toString());
		assertFalse(login.isEnabled());
		// performClick runs the listener even on a disabled view, so the empty-field toast comes
		// from the click handler's own check.
		login.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.ivDelLoginName).performClick();
		assertEquals("", name.getText().toString());
	}

	@Test
	public void handLoginReachesTheWatchlistThenAutoLoginGoesStraightThrough() throws Exception {
		QuoteActivity quote = app.loginToMain();
		assertTrue(quote.getSupportFragmentManager().findFragmentByTag("SelfListFragment") instanceof SelfListFragment);
		// A hand login saves the account name in AccountStore, and the next start reads it from
		// there.
		assertTrue(new AccountStore(quote).loadNames().contains("zhangsan"));

		// next start: the saved account logs in by itself
		app.newProcess();
		// newProcess clears the singletons but keeps preferences, so the saved account is filled
		// in and logs in with no tap.
		final JMain again = app.launch();
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.loginName)).getText().toString());
		// the database names take the package prefix once
		assertEquals(again.getPackageName() + "zscf_androidzpns.db", com.brilaria.util.TradeConfig.DB_NAME);
		until(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertTrue(follow(again) instanceof QuoteActivity);

		// a start whose auto-login is cancelled: the drop-down offers the saved account and fills it in
		app.newProcess();
		final JMain third = app.launch();
		// Cancel stops the auto-login; the login button only becomes visible again once the cancel
		// has been handled.
		third.findViewById(R.id.btn_cancel).performClick();
		until(() -> third.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE);
		third.findViewById(R.id.ivDelLoginName).performClick();
		third.findViewById(R.id.ivDelLoginPassword).performClick();
		// Both fields are cleared first, so the values checked below can only come from the chosen
		// drop-down row.
		third.findViewById(R.id.ivAccountArrow).performClick();
		android.widget.PopupWindow popup = shadowOf(third.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		android.widget.ListView accounts = (android.widget.ListView) popup.getContentView().findViewById(R.id.listview_id);
		// The row view is built straight from the adapter because the popup list is never laid out
		// here.
		View item = accounts.getAdapter().getView(0, null, accounts);
		assertEquals("zhangsan", ((TextView) item.findViewById(R.id.account_name_id)).getText().toString());
		// Picking the row fills in both the saved name and its password, and then closes the
		// popup.
		accounts.performItemClick(item, 0, 0);
		assertEquals("zhangsan", ((EditText) third.findViewById(R.id.loginName)).getText().toString());
		assertEquals("123456", ((EditText) third.findViewById(R.id.loginPwd)).getText().toString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void refusalShownAndAuthServerDownOffersTheLastLogin() throws Exception {
		final JMain main = app.launch();
		login(main, "zhangsan", "wrong", false);
		// A refusal leaves the screen usable: the login button is back, no wait dialog is up, and
		// no activity has started.
		until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
		for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			assertFalse("请稍候... still up", d instanceof android.app.ProgressDialog && d.isShowing());
		}
		assertNull(shadowOf(main).peekNextStartedActivity());

		// no last good login: the error dialog
		app.auth.close();
		// With the auth server closed and no earlier good login, the connection error dialog is
		// shown instead.
		login(main, "zhangsan", "123456", false);
		until(() -> dialog("认证服务器连接失败") != null);
		dialog("认证服务器连接失败").findViewById(R.id.dialog_submit_id).performClick();

		// after a good login the cached reply stands in for the server
		app.startAuth();
		// Auth is restarted on the same fixed port, and the fields still hold the good account, so
		// this login succeeds and its reply is kept.
		main.findViewById(R.id.btnLogin).performClick();
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent without bringing the activity up, so main
		// stays as it is.
		shadowOf(main).getNextStartedActivity();
		// With auth down on the next start, the app offers the kept reply through the "网络原因"
		// dialog, and confirming it goes on to the main screen.
		app.auth.close();
		app.newProcess();
		final JMain next = app.launch();
		until(() -> dialog("网络原因") != null);
		dialog("网络原因").findViewById(R.id.dialog_submit_id).performClick();
		until(() -> shadowOf(next).peekNextStartedActivity() != null);
		assertTrue(follow(next) instanceof QuoteActivity);
	}

	@Test
	public void chooseTheQuoteServerAndCancelALogin() throws Exception {
		final JMain main = app.launch();
		login(main, "zhangsan", "123456", false);
		// Cancel is tapped before the auth reply has been handled.
		main.findViewById(R.id.btn_cancel).performClick();
		until(() -> main.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE);
		// Another two seconds of looper time give a late reply the chance to start an activity;
		// the asserts check that none was started.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertEquals("登录已取消", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).peekNextStartedActivity());

		// With the switch on, the list of quote servers is shown after auth, and its first entry
		// is the local server.
		login(main, "zhangsan", "123456", true);
		until(() -> serverList() != null);
		AlertDialog servers = serverList();
		assertEquals("行情(本机)(127.0.0.1)", shadowOf(servers).getItems()[0].toString());
		// Choosing an entry lets the login go on to the main screen.
		shadowOf(servers).clickOnItem(0);
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(follow(main) instanceof QuoteActivity);
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		final JMain main = app.launch();
		main.findViewById(R.id.regeist).performClick();
		// The register link starts RegisterActivity, which follow brings up while main goes to the
		// background.
		final Activity register = follow(main);
		((EditText) register.findViewById(R.id.register_phone_id)).setText("13900005678");
		((EditText) register.findViewById(R.id.register_sms_id)).setText("5678");
		register.findViewById(R.id.register_submit_id).performClick();
		until(register::isFinishing);
		// back destroys the register screen and resumes main, but the result is not passed between
		// the controllers, so receiveResult hands main the result code and intent.
		back(register, main);
		shadowOf(main).receiveResult(new Intent(main, RegisterActivity.class), shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals("13900005678", ((EditText) main.findViewById(R.id.loginName)).getText().toString());
		// The login name was filled in from the result's phone number, and the new account logs in
		// with its code as the password.
		login(main, "13900005678", "5678", false);
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(follow(main) instanceof QuoteActivity);
	}

	@Test
	public void backAsksToExitAndTheWifiAddressIsKept() throws Exception {
		JMain main = app.launch();
		// no hardware address here: the Wi-Fi state is kept and Wi-Fi switched on to read it later
		WifiPreference wifi = new WifiPreference(main);
		// Without a hardware address the address is null, and only state 0 or 1 is recorded.
		assertNull(wifi.getAddress());
		assertTrue(wifi.getWifiState() == 0 || wifi.getWifiState() == 1);
		assertTrue(((android.net.wifi.WifiManager) main.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE)).isWifiEnabled());

		// Back on the login screen asks for confirmation first, and confirming finishes the
		// activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog("您确定退出吗？").findViewById(R.id.dialog_submit_id).performClick();
		assertTrue(main.isFinishing());
	}
}
