/*
 * Base activity shared by the app's screens. Each instance joins a static list and, on create, new
 * intent or resume, installs itself and its main-thread handler into ActionTracker so tracked
 * messages reach the front screen. Pausing or destroying clears that binding only if this screen
 * still holds it. Messages 86 and 87 drive a progress dialog, other messages go through
 * handleUiMessage, and every message then reaches onCommand. The static list lets logout and
 * exitApp finish every live screen, and a sparse array remembers trade dialogs by message code.
 */
package com.lorsaren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.brilaria.util.TradeConfig;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.widget.CustomDialogBuilder;

import java.util.ArrayList;

/**
 * 界面基类<br>
 * ActionTracker 发来的消息在主线程中处理：86 显示进度、87 隐藏进度，其它消息先交给 handleUiMessage(msg)
 * （附带的文字存入 contextText，消息码交给 onMessage(code)）；随后每个消息码再交给 onCommand(code)。
 *
 */
public class ActivityInterface extends FragmentActivity {
	/**
	 * Screens between onCreate and onDestroy, in creation order.
	 */
	private static final ArrayList<ActivityInterface> activities = new ArrayList<ActivityInterface>();

	/**
	 * 当前处理的消息附带的文字
	 */
	public String contextText = "";

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
	 * message.
	 */
	protected final Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 86/87 只显示、隐藏进度，不交给子类的 handleUiMessage：页面处理每个结果后都发 87，
			// 再转给页面就成了没有尽头的循环
			if (msg.arg1 == 86) {
				showProgress();
			} else if (msg.arg1 == 87) {
				hideProgress();
			} else {
				handleUiMessage(msg);
			}
			// Runs for every code, including 86 and 87, after the progress or UI handling.
			onCommand(msg.arg1);
		}
	};

	/**
	 * Null whenever no progress dialog is showing; showProgress checks it so dialogs do not stack.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Keyed by message code; a new dialog for the same code replaces the old entry.
	 */
	private final SparseArray<CustomDialogBuilder> tradeDialogs = new SparseArray<CustomDialogBuilder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up the shared trade helper once per process, using the application context.
		if (TradeConfig.getSharedHelper() == null) {
			TradeConfig.initHelper(getApplicationContext());
		}
		activities.add(this);
		// 创建中的界面即将到前台：onCreate 里发出的消息（如登录界面自动登录的 98）也交给它
		ActionTracker.current = this;
		ActionTracker.handler = messageHandler;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 收到新 Intent 的界面即将回到前台（上面的界面已暂停）：onNewIntent 里发出的消息（如选中合约的 1666）也交给它
		ActionTracker.current = this;
		ActionTracker.handler = messageHandler;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActionTracker.current = this;
		ActionTracker.handler = messageHandler;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unbinds from ActionTracker if still current, leaving the next screen's onCreate,
		// onNewIntent or onResume to take over.
		release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any progress dialog before the window goes away.
		hideProgress();
		release();
		activities.remove(this);
	}

	private void release() {
		// Clears the binding only if this screen still owns it, so a newer screen that already
		// took over is not unbound when this one is destroyed later.
		if (ActionTracker.current == this) {
			ActionTracker.current = null;
			ActionTracker.handler = null;
		}
	}

	public Handler getHandler() {
		return messageHandler;
	}

	/**
	 * 进程的行情服务器管理
	 */
	public lib.server.quote.QuoteServerManager getServerManager() {
		return lib.server.quote.QuoteServerManager.getInstance();
	}

	/**
	 * 进程的数据：getNoticeData() 为登录时收到的公告
	 */
	public com.garsanex.chart.AppSettings getAppData() {
		return com.garsanex.chart.AppSettings.getInstance();
	}

	protected void handleUiMessage(Message msg) {
		// Only string payloads replace contextText; any other payload leaves the previous text in
		// place.
		if (msg.obj instanceof String) {
			contextText = (String) msg.obj;
		}
		onMessage(msg.arg1);
	}

	private void showProgress() {
		// Skips when a dialog already exists or the screen is finishing, so there is never a
		// second dialog or one on a closing window.
		if (progressDialog == null && !isFinishing()) {
			progressDialog = ProgressDialog.show(this, null, "请稍候...", true, false);
		}
	}

	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void onMessage(int what) {
	}

	public void onCommand(int code) {
	}

	public void onQuoteConnectFailed(Context context, int code) {
	}

	public void onIdle() {
	}

	public void onReady() {
	}

	public void onNetworkReady() {
	}

	public void onRetry() {
	}

	/**
	 * 以消息码登记的交易提示框是否正在显示
	 */
	public boolean isDialogShowing(int code) {
		// Returns false both for unknown codes and for dialogs that have already closed.
		CustomDialogBuilder builder = tradeDialogs.get(code);
		return builder != null && builder.isShowing();
	}

	/**
	 * 显示单按钮的交易提示框，显示期间以消息码登记
	 */
	public void showTradeDialog(int code, String text, DialogInterface.OnClickListener listener) {
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(text);
		// Passes an empty listener when none is given, so the button never gets null.
		builder.setPositiveButton(R.string.ok, listener != null ? listener : new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNotCancelable();
		builder.show();
		// Registered after show, so isDialogShowing reports it at once; entries are only ever
		// replaced, never removed.
		tradeDialogs.put(code, builder);
	}

	/**
	 * 启动页面，附带标题、页面名称和类型（TradeActivity 据此打开对应的交易页）
	 */
	public void startPage(Class<?> target, String title, String pageName, int type) {
		Intent intent = new Intent(this, target);
		intent.putExtra("title", title);
		intent.putExtra("pageName", pageName);
		intent.putExtra("type", type);
		startActivity(intent);
		// Applies the slide-in transition right after startActivity, which is when
		// overridePendingTransition takes effect.
		afterLaunch();
	}

	/**
	 * 新页面从右侧进入
	 */
	public void afterLaunch() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
	}

	/**
	 * 退出当前账号：结束行情与交易会话，关闭所有界面，toLogin 为 true 时回到登录界面（应用的启动界面）
	 */
	public void logout(boolean toLogin) {
		// Order: stop quote connections, bind an empty server, clear the trade session if trading
		// is on, then finish screens.
		getServerManager().shutdown();
		com.garsanex.chart.AppSettings.getInstance().bind(new lib.server.quote.QuoteServerManager.Server(null));
		if (TradeConfig.OPEN_TRADE) {
			com.brilaria.session.TradeManager.getInstance().clearSession();
		}
		// The launch intent is fetched before screens finish; if it is null, no login screen is
		// started.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		for (ActivityInterface activity : new ArrayList<ActivityInterface>(activities)) {
			activity.finish();
		}
		if (toLogin && intent != null) {
			// NEW_TASK with CLEAR_TOP opens the launch screen at the top of a task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	// 底部菜单、标题栏回调（MenuListener、TitleListener）的默认实现，子类只覆盖用到的一半

	public void onMenuAction(int action) {
	}

	public void showSelfPosition() {
	}

	public void showQuotePosition() {
	}

	public void showInfoPosition() {
	}

	public void showTradePosition() {
	}

	public void showMorePosition() {
	}

	public void onTitleAction(int action) {
	}

	public void onBackClicked() {
	}

	public void onEditClicked() {
	}

	public void onRefreshClicked() {
	}

	public void onRightClicked() {
	}

	public void onTitleClicked() {
	}

	/**
	 * 关闭所有界面并退出进程
	 */
	public static void exitApp() {
		for (ActivityInterface activity : new ArrayList<ActivityInterface>(activities)) {
			activity.finish();
		}
		// Kills the process right after the finish requests, so those screens may not reach their
		// normal teardown callbacks.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
