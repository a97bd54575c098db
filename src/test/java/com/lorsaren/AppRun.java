package com.lorsaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brilaria.session.TradeManager;
import com.brilaria.util.TradeConfig;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.QuoteManager;
import com.garsanex.chart.entity.CategoryManager;
import com.lorsaren.market.QuoteActivity;
import com.lorsaren.service.QuoteNotification;

import core.model.quote.SelfSymbolManager;
import lib.app.navigation.SymbolNavigator;
import lib.server.quote.QuoteServerManager;
import lib.util.ChartTypes;

import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.AuthServer;
import stubs.QuoteServer;
import stubs.StandIns;
import stubs.TradeServer;

/**
 * The app as Android runs it, for the tests: the stand-ins on 127.0.0.1 (the auth stand-in on the
 * port the login screen's dev_fixed_auth_port names, the others on free ports it hands out), the
 * launcher started as the launcher would, and each activity an activity starts brought up in turn.
 */
public final class AppRun {
	public QuoteServer quote;
	public TradeServer trade;
	public AuthServer auth;
	public Properties settings;

	public AppRun start() throws Exception {
		newProcess();
		settings = StandIns.settings();
		quote = (QuoteServer) new QuoteServer(settings.getProperty("host"), 0, 50).start();
		settings.setProperty("quote.port", String.valueOf(quote.getPort()));
		trade = (TradeServer) new TradeServer(settings, 0).start();
		settings.setProperty("trade.port", String.valueOf(trade.getPort()));
		startAuth();
		return this;
	}

	/** The process state as a new start of the app finds it (what it keeps is in its preferences). */
	public void newProcess() throws Exception {
		controllers.clear();
		QuoteServerManager.getInstance().shutdown();
		for (Class<?> type : new Class<?>[] { AppSettings.class, QuoteServerManager.class, SelfSymbolManager.class, SymbolNavigator.class,
				CategoryManager.class, TradeManager.class, QuoteManager.class, QuoteNotification.class, core.model.info.InfoManager.class }) {
			java.lang.reflect.Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		QuoteActivity.firstStart = true;
		TradeConfig.OPEN_TRADE = false;
		ChartTypes.quoteEnabled = ChartTypes.networkReady = ChartTypes.loginReady = false;
		java.lang.reflect.Field helper = TradeConfig.class.getDeclaredField("SHARE_HELPER");
		helper.setAccessible(true);
		helper.set(null, null);
		TradeConfig.initHelper(RuntimeEnvironment.getApplication());
	}

	/** The auth stand-in on the port the login screen's resources name. */
	public void startAuth() throws Exception {
		auth = (AuthServer) new AuthServer(settings, Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.dev_fixed_auth_port))).start();
	}

	public void stop() throws Exception {
		TradeManager.getInstance().clearSession();
		auth.close();
		trade.close();
		quote.close();
		// the next test class finds a process as fresh as this one did
		newProcess();
		TradeConfig.chooseQuoteServer = false;
	}

	/** Starts the launcher with MAIN/LAUNCHER and follows it to the login screen. */
	public JMain launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lorsaren");
		ActivityController<? extends Activity> launcher = Robolectric.buildActivity(GuideHelperActivityForFirstLogin.class, intent).setup();
		controllers.put(launcher.get(), launcher);
		return (JMain) follow(launcher.get());
	}

	static final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<Activity, ActivityController<? extends Activity>>();

	/** Brings up the activity that {@code from} started last; {@code from} goes to the background. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		if (controllers.containsKey(from)) {
			controllers.get(from).pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** The finished activity {@code top} goes away and {@code under} comes back to the front. */
	public static void back(Activity top, Activity under) {
		controllers.remove(top).stop().destroy();
		controllers.get(under).resume();
	}

	/** The finished activity {@code top} started {@code under} again (FLAG_ACTIVITY_CLEAR_TOP): its onNewIntent gets that intent and it comes back to the front. */
	public static void backWith(Activity top, Activity under) {
		Intent intent = shadowOf(top).getNextStartedActivity();
		assertEquals(under.getClass().getName(), intent.getComponent().getClassName());
		controllers.get(top).pause();
		controllers.get(under).newIntent(intent);
		back(top, under);
	}

	/** A trade session logged in to the trade stand-in, as the trade login leaves it (its 34821 sets OPEN_TRADE). */
	public void tradeSession(String account, String password) throws Exception {
		String port = String.valueOf(trade.getPort());
		TradeManager session = TradeManager.getInstance();
		session.setLoginInfo(new String[] { account, password, port, "127.0.0.1", port });
		until(() -> session.connected && !"0".equals(TradeManager.sessionKey));
		TradeConfig.OPEN_TRADE = true;
	}

	/** Runs the main looper (its clock 100 ms a round) until the condition holds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	/** Types the account on the login screen and taps login; chooseServer sets the quote-server switch. */
	public static void login(JMain main, String name, String password, boolean chooseServer) {
		((CheckBox) main.findViewById(R.id.switch_choose_quote)).setChecked(chooseServer);
		((EditText) main.findViewById(R.id.loginName)).setText(name);
		((EditText) main.findViewById(R.id.loginPwd)).setText(password);
		((Button) main.findViewById(R.id.btnLogin)).performClick();
	}

	/** Logs in by hand with the stand-in account and returns the main screen. */
	public QuoteActivity loginToMain() throws Exception {
		final JMain main = launch();
		login(main, "zhangsan", "123456", false);
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		return (QuoteActivity) follow(main);
	}

	/** The app's own dialog (CustomDialogBuilder) now showing whose message starts with text, or null. */
	public static Dialog dialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			android.widget.TextView message = (android.widget.TextView) d.findViewById(R.id.dialog_content_tv_id);
			if (d.isShowing() && message != null && message.getText().toString().startsWith(text)) {
				return d;
			}
		}
		return null;
	}
}
