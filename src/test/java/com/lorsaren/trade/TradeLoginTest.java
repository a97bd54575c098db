/*
 * Runs TradeLoginActivity under Robolectric against real sockets. setUp starts two trade servers,
 * a loopback ServerSocket that queues connections but never answers, and an auth server whose
 * reply carries the three trade ports, then performs the market login through LoginAuth so the
 * server list exists before any test. Each test opens the login screen with title and iType extras
 * and fills the form with login(). Screens the login starts for a result (server chooser,
 * statement, password change) are built as child activities, and back() hands their results back.
 * Socket replies arrive asynchronously, so waits go through await(), which polls while advancing
 * the main looper.
 */
package com.lorsaren.trade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.session.TradeManager;
import com.brilaria.util.TradeConfig;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.AuthReplyHandler;
import com.garsanex.chart.LoginAuth;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.fasttrade.FastTrade;
import com.lorsaren.market.TradeServerSelectPage;
import com.util.ServerInfo;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.AuthServer;
import stubs.StandIns;
import stubs.TradeServer;

/**
 * 交易登录界面：认证替身登录后带回两个交易替身与一个不应答的服务器，以界面操作选择服务器、登录、确认结算单、修改密码与退出
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	public static class AuthHost extends ActivityInterface {
		/**
		 * Set by onMessage once authentication has moved on to the market login; setUp waits on
		 * it.
		 */
		boolean passed;

		/**
		 * The flag is or-ed, so once set it stays set whatever messages follow.
		 */
		@Override
		public void onMessage(int what) {
			// 认证通过后接着登录行情：3（选择行情服务器）或 49（连接中）
			passed |= what == 3 || what == 49;
		}
	}

	/**
	 * Server list entries 0 and 1, in the order of the trade.port property.
	 */
	TradeServer first, second;
	AuthServer auth;
	/**
	 * The third server entry: it queues TCP connections in a backlog of 5 and sends nothing.
	 * backAndCancelAbortTheLogin accepts from it to watch the client close, and
	 * unreachableServerReenablesTheForm closes it so connects fail.
	 */
	ServerSocket silent;
	ActivityController<TradeLoginActivity> controller;
	TradeLoginActivity activity;
	/**
	 * Every text set on the tip view, in order, once open() has attached its watcher, across all
	 * login screens opened in one test.
	 */
	final List<String> tips = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		Properties settings = StandIns.settings();
		first = new TradeServer(settings, 0);
		first.start();
		second = new TradeServer(settings, 0);
		second.start();
		silent = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
		// Set before the auth server is created from the same settings; the port order fixes
		// server indices 0, 1 and 2 used by selectServer in the tests.
		settings.setProperty("trade.port", first.getPort() + "," + second.getPort() + "," + silent.getLocalPort());
		auth = new AuthServer(settings, 0);
		auth.start();
		// Points the auth login at the local auth server only.
		TradeConfig.authHosts = new String[] { "127.0.0.1" };
		TradeConfig.authPorts = new String[] { String.valueOf(auth.getPort()) };
		TradeConfig.authAddresses = new String[] { "认证" };

		// 行情登录：认证应答带回交易服务器列表
		final AuthHost host = Robolectric.buildActivity(AuthHost.class).setup().get();
		AuthReplyHandler handler = new AuthReplyHandler();
		LoginAuth login = new LoginAuth(handler);
		handler.auth = login;
		login.context = host;
		// Logs in with fixed market credentials; the trade server list comes back with the auth
		// reply.
		login.login("zhangsan", "123456");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return host.passed;
			}
		});
		// After the market login, the shared trade-server selection is reset and fast trade is
		// turned off before any test runs.
		TradeConfig.getSharedHelper().tradeServer.reset();
		TradeConfig.OPEN_TRADE = false;
		TradeConfig.KEEP_LIVE = 30;
	}

	@After
	public void tearDown() throws Exception {
		// The trade manager's connection is closed before the servers.
		TradeManager.getInstance().connection.close();
		first.close();
		second.close();
		auth.close();
		silent.close();
	}

	/** 如调用方启动交易登录：extras title、context、iType */
	void open(String title, int type) {
		// The intent names TradeLoginActivity explicitly, and the "context" extra is left empty.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TradeLoginActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("context", "");
		intent.putExtra("iType", type);
		if (activity != null) {
			// 前一个登录界面打开过的界面不再计入
			ShadowActivity shadow = shadowOf(activity);
			// Drains both started-activity queues of the previous login screen. The
			// non-short-circuit | makes every pass call both getters, and the loop ends only when
			// both return null, so older intents cannot satisfy awaitStarted or
			// getNextStartedActivity later.
			while (shadow.getNextStartedActivity() != null | shadow.getNextStartedActivityForResult() != null) {
			}
		}
		controller = Robolectric.buildActivity(TradeLoginActivity.class, intent).setup();
		activity = controller.get();
		// The watcher is attached only after setup and a 400 ms idle, so text set while the screen
		// starts is not recorded in tips.
		idle();
		((TextView) activity.findViewById(R.id.tvlogintrade)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				tips.add(s.toString());
			}
		});
	}

	/**
	 * Advances 400 ms of main-looper time without any real sleep.
	 */
	static void idle() {
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	/**
	 * 400 rounds of 100 ms looper time and a 25 ms real sleep: at least 10 s of wall time before
	 * failing.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("condition not reached");
	}

	<T extends View> T view(int id) {
		// Unchecked cast to whatever view type the caller assigns.
		return (T) activity.findViewById(id);
	}

	/**
	 * Sets account and password and clicks login without idling, so callers can check the form
	 * state right after the click.
	 */
	void login(String account, String password) {
		((EditText) view(R.id.loginName)).setText(account);
		((EditText) view(R.id.loginPwd)).setText(password);
		view(R.id.btnLogin).performClick();
	}

	/** 等交易登录界面以 requestCode 打开下一界面 */
	Intent awaitStarted(final int requestCode) throws Exception {
		// Polls the shadow's queue of intents started for a result; the first entry found is
		// removed as it is read, and a different request code fails the assertion instead of
		// waiting further.
		final ShadowActivity shadow = shadowOf(activity);
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadow.getNextStartedActivityForResult();
				return started[0] != null;
			}
		});
		assertEquals(requestCode, started[0].requestCode);
		return started[0].intent;
	}

	/** 以 intent 打开下一界面，交易登录界面暂停 */
	<T extends Activity> ActivityController<T> child(Class<T> type, Intent intent) {
		// The login screen is paused before the child is built, as when a new screen covers it.
		controller.pause();
		ActivityController<T> child = Robolectric.buildActivity(type, intent).setup();
		idle();
		return child;
	}

	/** 下一界面关闭，结果交回交易登录界面 */
	void back(ActivityController<? extends Activity> child, Intent started) {
		// The child must already be finishing; it is then stopped and destroyed, the login screen
		// resumed, and the child's result code and intent delivered against the original intent,
		// followed by a 400 ms idle.
		ShadowActivity shadow = shadowOf(child.get());
		assertTrue(child.get().isFinishing());
		child.pause().stop().destroy();
		controller.resume();
		shadowOf(activity).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}

	/**
	 * Confirming without ticking the checkbox must keep the screen open with a toast; only after
	 * ticking does confirm finish it.
	 */
	void confirmStatement(Intent risk) throws Exception {
		ActivityController<RiskTipActivity> tip = child(RiskTipActivity.class, risk);
		tip.get().findViewById(R.id.btn_risk_confirm).performClick();
		assertFalse(tip.get().isFinishing());
		assertEquals("请先阅读并勾选确认", ShadowToast.getTextOfLatestToast());
		((CheckBox) tip.get().findViewById(R.id.cb_risk_confirm)).setChecked(true);
		tip.get().findViewById(R.id.btn_risk_confirm).performClick();
		back(tip, risk);
	}

	/**
	 * The server button starts TradeServerSelectPage with request code 8023. Picking list position
	 * 1 must relabel the button to the second server, and the login that follows must use that
	 * server's port before the statement screen appears with request code 8025.
	 */
	@Test
	public void chooseTradeServer() throws Exception {
		open("", 122);
		Button server = view(R.id.loginSpinnerServer);
		assertEquals("交易1(本机)", server.getText().toString());
		server.performClick();
		Intent intent = awaitStarted(8023);
		assertEquals(TradeServerSelectPage.class.getName(), intent.getComponent().getClassName());
		ActivityController<TradeServerSelectPage> page = child(TradeServerSelectPage.class, intent);
		ListView list = (ListView) page.get().findViewById(R.id.lv_trade_server);
		assertEquals(3, list.getCount());
		// performItemClick with position and id 1 picks the second server.
		list.performItemClick(list, 1, 1);
		back(page, intent);
		assertEquals("交易2(本机)", server.getText().toString());
		login("80001", "111111");
		awaitStarted(8025);
		assertEquals(String.valueOf(second.getPort()), TradeConfig.serverPort);
	}

	@Test
	public void loginConfirmStatementThenTrade() throws Exception {
		open("", 122);
		login("80001", "111111");
		// The form is locked as soon as login is clicked.
		assertFalse(view(R.id.loginName).isEnabled());
		Intent risk = awaitStarted(8025);
		assertEquals(RiskTipActivity.class.getName(), risk.getComponent().getClassName());
		assertEquals("结算单", risk.getStringExtra("title"));
		// The statement screen is opened with its title, iType 201 and a context text containing
		// the account.
		assertEquals(201, risk.getIntExtra("iType", 0));
		assertTrue(risk.getStringExtra("context").contains("80001"));
		// Both the password-accepted and account-info tips must appear; the watcher keeps them
		// even after later texts replace them.
		assertTrue(tips.toString(), tips.contains("账号密码验证成功...") && tips.contains("正在获取账号信息..."));

		// 不同意结算单：表单恢复
		ActivityController<RiskTipActivity> tip = child(RiskTipActivity.class, risk);
		tip.get().findViewById(R.id.btn_risk_cancel).performClick();
		back(tip, risk);
		assertTrue(view(R.id.loginName).isEnabled());
		// Declining the statement must reset the form: fields enabled, tip cleared and the button
		// back to its login label.
		assertEquals("", ((TextView) view(R.id.tvlogintrade)).getText().toString());
		assertEquals("登录", ((Button) view(R.id.btnLogin)).getText().toString());

		login("80001", "111111");
		confirmStatement(awaitStarted(8025));
		// Confirming opens TradeActivity with an empty page name and type -1, and the login screen
		// finishes.
		Intent trade = shadowOf(activity).getNextStartedActivity();
		assertEquals(TradeActivity.class.getName(), trade.getComponent().getClassName());
		assertEquals("", trade.getStringExtra("pageName"));
		assertEquals(-1, trade.getIntExtra("type", 0));
		assertTrue(activity.isFinishing());

		// 条件单入口打开条件单页，快速交易登录打开快速交易
		open("conditionDeal", 122);
		login("80001", "111111");
		confirmStatement(awaitStarted(8025));
		// Title "conditionDeal" must arrive at TradeActivity as pageName "条件单".
		assertEquals("条件单", shadowOf(activity).getNextStartedActivity().getStringExtra("pageName"));
		// 带登录公告的账号：先显示公告
		open("", 121);
		// Dialogs are reset so getLatestDialog can only return the notice shown for account 80004.
		ShadowDialog.reset();
		login("80004", "222222");
		Intent statement = awaitStarted(8025);
		TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv_id);
		assertEquals("系统将于今晚22:00维护", notice.getText().toString());
		confirmStatement(statement);
		// iType 121 must end in FastTrade instead of TradeActivity.
		Intent fast = shadowOf(activity).getNextStartedActivity();
		assertEquals(FastTrade.class.getName(), fast.getComponent().getClassName());
		// 快速交易界面显示交易页
		FastTrade screen = Robolectric.buildActivity(FastTrade.class, fast).setup().get();
		idle();
		// FastTrade must show the trade title and six tabs.
		assertEquals("交易", ((TextView) screen.findViewById(R.id.title_id)).getText().toString());
		assertEquals(6, ((android.view.ViewGroup) screen.findViewById(R.id.viewpager_category_hsv_child_layout)).getChildCount());
	}

	@Test
	public void turnedScreenKeepsTheFastLoginAndTheStatement() throws Exception {
		// 转屏重建后只有一个登录页，仍是快速交易登录：错误以对话框提示
		open("", 121);
		// recreate() rebuilds the activity as a rotation would; the new instance must hold exactly
		// one fragment.
		controller.recreate();
		activity = controller.get();
		assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
		ShadowDialog.reset();
		login("80001", "bad");
		// For iType 121 the bad password must be reported in a dialog, while iType 122 shows it in
		// the tip text (see wrongPasswordAndEmptyFields).
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("账号或密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv_id)).getText().toString());
		login("80001", "111111");
		Intent risk = awaitStarted(8025);
		ActivityController<RiskTipActivity> tip = child(RiskTipActivity.class, risk);
		// The statement screen is recreated too and must keep its title; confirming it must still
		// lead to FastTrade.
		tip.recreate();
		assertEquals("结算单", ((TextView) tip.get().findViewById(R.id.tv_risk_title)).getText().toString());
		((CheckBox) tip.get().findViewById(R.id.cb_risk_confirm)).setChecked(true);
		tip.get().findViewById(R.id.btn_risk_confirm).performClick();
		back(tip, risk);
		assertEquals(FastTrade.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndEmptyFields() throws Exception {
		open("", 122);
		final TextView tip = view(R.id.tvlogintrade);
		// Each empty field must be reported at once without waiting, and no session may become
		// ready.
		login("80001", "");
		assertEquals("请输入交易密码", tip.getText().toString());
		login("", "111111");
		assertEquals("请输入资金账号", tip.getText().toString());
		assertFalse(TradeManager.getInstance().ready);
		assertTrue(view(R.id.loginName).isEnabled());

		login("80001", "bad");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return tip.getText().toString().equals("账号或密码错误");
			}
		});
		// A rejection from the server must show in black_red and leave the form usable.
		assertEquals(activity.getResources().getColor(R.color.black_red), tip.getCurrentTextColor());
		assertTrue(view(R.id.loginName).isEnabled());
	}

	@Test
	public void unreachableServerReenablesTheForm() throws Exception {
		// Index 2 is the silent server; closing its socket first makes the connect fail instead of
		// hang.
		TradeServerSelectPage.selectServer((ServerInfo) AppSettings.getInstance().serverList.get(2));
		silent.close();
		open("", 122);
		login("80001", "111111");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return view(R.id.loginName).isEnabled();
			}
		});
		// The form must come back with the login label and the manager not connected.
		assertEquals("登录", ((Button) view(R.id.btnLogin)).getText().toString());
		assertFalse(TradeManager.getInstance().connected);
	}

	/** 弱密码提示框上按“修改密码”（which 1）或“暂不修改” */
	void answerPrompt(boolean change) {
		// Acts on the latest dialog, so callers reset ShadowDialog before login to make sure that
		// dialog is the prompt.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(change ? R.id.dialog_submit_id : R.id.dialog_cancel_id).performClick();
		idle();
	}

	/**
	 * Waits for any showing dialog; with ShadowDialog reset before login, it can only come from
	 * this login.
	 */
	void awaitPrompt() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing();
			}
		});
	}

	@Test
	public void weakPasswordChangedThenLoginWithNewOne() throws Exception {
		// 暂不修改：按登录成功继续
		open("", 122);
		ShadowDialog.reset();
		login("80002", "123456");
		awaitPrompt();
		answerPrompt(false);
		// Declining the change must continue like a normal login to the statement screen.
		awaitStarted(8025);

		open("", 122);
		ShadowDialog.reset();
		login("80002", "123456");
		awaitPrompt();
		answerPrompt(true);
		// Agreeing must open ModifyTradePasswordActivity with request code 1000 and type 1.
		Intent intent = awaitStarted(1000);
		assertEquals(ModifyTradePasswordActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", 0));

		ActivityController<ModifyTradePasswordActivity> modify = child(ModifyTradePasswordActivity.class, intent);
		final ModifyTradePasswordActivity screen = modify.get();
		((EditText) screen.findViewById(R.id.et_old_password)).setText("000000");
		((EditText) screen.findViewById(R.id.et_new_password)).setText("654321");
		// A wrong old password must be reported in the tip view with the screen kept open; the old
		// password the login used then succeeds.
		screen.findViewById(R.id.submit_id).performClick();
		final TextView tip = (TextView) screen.findViewById(R.id.tv_modify_tip);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return tip.getText().toString().equals("原密码错误");
			}
		});
		((EditText) screen.findViewById(R.id.et_old_password)).setText("123456");
		screen.findViewById(R.id.submit_id).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// The screen must finish with the success message in its result intent; after it returns,
		// the login form is usable again and no session is ready.
		assertEquals("密码修改成功", shadowOf(screen).getResultIntent().getStringExtra("message"));
		back(modify, intent);
		assertTrue(view(R.id.loginName).isEnabled());
		assertFalse(TradeManager.getInstance().ready);

		ShadowDialog.reset();
		// 改过的密码不再提示，登录后确认结算单
		login("80002", "654321");
		awaitStarted(8025);
	}

	/**
	 * Account 80003 gets a prompt while the form stays locked; declining it must reset the form,
	 * leave no ready session and start no screen.
	 */
	@Test
	public void requiredChangeDeclinedResetsTheForm() throws Exception {
		open("", 122);
		ShadowDialog.reset();
		login("80003", "000000");
		awaitPrompt();
		assertFalse(view(R.id.loginName).isEnabled());
		answerPrompt(false);
		assertTrue(view(R.id.loginName).isEnabled());
		assertFalse(TradeManager.getInstance().ready);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backAndCancelAbortTheLogin() throws Exception {
		// 上次登录的是不应答的第三个服务器：登录停在进行中
		TradeServerSelectPage.selectServer((ServerInfo) AppSettings.getInstance().serverList.get(2));
		open("", 122);
		assertEquals("交易3(本机)", ((Button) view(R.id.loginSpinnerServer)).getText().toString());
		login("80001", "111111");
		// accept() returns once the client has connected to the silent server, so the back key
		// below lands while the login is waiting for a reply.
		Socket link = silent.accept();
		assertFalse(view(R.id.loginName).isEnabled());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// Backing out must also reset the selected server index to 0.
		assertEquals(0, TradeConfig.selectedIndex);
		assertFalse(TradeManager.getInstance().ready);
		// The client must have closed its end of the accepted link.
		assertClosed(link);

		open("", 121);
		login("80001", "111111");
		link = silent.accept();
		// The same abort through the cancel button, this time for iType 121.
		view(R.id.btnTradeCancel).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(TradeManager.getInstance().ready);
		assertClosed(link);
	}

	/** 客户端已断开：读到连接结束 */
	static void assertClosed(Socket link) throws Exception {
		// Reads until end of stream, discarding data; if the client keeps the link open, read
		// times out after 5 s with SocketTimeoutException and the test fails.
		link.setSoTimeout(5000);
		byte[] buffer = new byte[4096];
		while (link.getInputStream().read(buffer) >= 0) {
		}
		link.close();
	}
}
