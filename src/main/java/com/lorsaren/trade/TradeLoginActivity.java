/*
 * Hosts TradeLoginFragment and steers what happens around a trade login. The extras title, context
 * and iType choose a full-screen page or, for 121, a dialog-style sheet with its own theme, title
 * bar, button and exit animation. Server messages arrive through onMessage, and most are forwarded
 * to the fragment. 34822 opens RiskTipActivity; its OK result (8025), or the 34821 message, leads
 * to launchNextPage, which opens FastTrade or TradeActivity and closes this screen. Results for
 * server selection (8023) and password change (1000) are relayed back into the fragment.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.TradeConnectionStore;
import com.brilaria.session.TradeManager;
import com.util.ServerInfo;
import com.brilaria.util.TradeConfig;
import com.util.TradeDialog;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.fasttrade.FastTrade;

import lib.util.ChartTypes;

/**
 * 实现交易登录登录成功或失败的动作
 */
public class TradeLoginActivity extends ActivityInterface {
	/** 标题，取自 Intent 的 title */
	private String title;

	private FragmentManager fragmentManager;

	private LinearLayout backLayout;

	private RelativeLayout titleLayout;

	private RelativeLayout dialogTitleLayout;

	/**
	 * Stays -1 only while onCreate has not run. getInt yields 0 when the bundle has no "iType".
	 */
	private int loginType = -1;

	TradeLoginFragment loginFragment;

	/**
	 * Sending 34870 with an empty string makes the fragment clear its tip, drop the session and
	 * re-enable its inputs.
	 */
	private void notifyLoginFragment() {
		if (loginFragment != null) {
			loginFragment.onResult(34870, "");
		}
	}

	private void launchNextPage() {
		if (loginType == 121) {
			startPage(FastTrade.class,
					this.title, "",0);
		} else {
			// For "conditionDeal" the account must contain condition orders. Otherwise an alert is
			// shown and this screen stays open until the alert's listener acts.
			if (title != null && title.equals("conditionDeal")) {
				if (!TradeManager.getInstance().containsConditionOrder()) {
					TradeDialog.showAlert(this, getResources().getString(
							R.string.condDisableHint), new TradeLoginFinishListener(this));
					return;
				}
				startPage(TradeActivity.class, "",
						getResources().getString(R.string.condition_deal),-1);
			} else {
				startPage(TradeActivity.class, "",
						"",-1);
			}
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate because setTheme must come before the content view
		// is created.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.title = bundle.getString("title");// title为标题
			this.contextText = bundle.getString("context");
			this.loginType = bundle.getInt("iType");
		}

		if (loginType != 121) {
			setTheme(R.style.MyTitleBackground);
		}

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trade_login);
		this.backLayout = ((LinearLayout) findViewById(R.id.trade_login_back));
		titleLayout = (RelativeLayout) findViewById(R.id.activity_trade_title);
		dialogTitleLayout = (RelativeLayout) findViewById(R.id.dialog_login_title);
		// The full page gets a back button in its title bar. The 121 sheet instead gets a cancel
		// button in its dialog title.
		if (loginType != 121) {
			backLayout.setBackgroundColor(getResources().getColor(
					R.color.black2));
			titleLayout.setVisibility(View.VISIBLE);
			dialogTitleLayout.setVisibility(View.GONE);
			this.findViewById(R.id.back_id).setOnClickListener(
					new TradeLoginBackListener(this));
		} else {
			backLayout.setBackgroundResource(R.drawable.popup_gray_back_corner);
			titleLayout.setVisibility(View.GONE);
			dialogTitleLayout.setVisibility(View.VISIBLE);
			this.findViewById(R.id.btnTradeCancel).setOnClickListener(
					new TradeLoginCancelListener(this));
		}

		fragmentManager = getSupportFragmentManager();
		// The fragment receives loginType so it inflates the matching layout; unknown values
		// become 122 there.
		// 界面重建时 FragmentManager 已恢复了登录页，不再加入
		loginFragment = (TradeLoginFragment) fragmentManager.findFragmentByTag("trade_login");
		if (loginFragment == null) {
			loginFragment = new TradeLoginFragment(loginType);
			fragmentManager.beginTransaction().add(R.id.trade_container, loginFragment, "trade_login").commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.exitLogin();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Resets the selected index and cancels the pending login before closing. The back key uses
	 * this path.
	 */
	public final void exitLogin() {
		TradeConfig.selectedIndex = 0;
		AppSettings.getInstance().cancelLogin();
		finish();
	}

	@Override
	public void finish() {
		ChartTypes.hideKeyboard(this);
		super.finish();
		// Runs after super.finish so that the slide-down exit replaces the default transition for
		// the 121 sheet.
		if (loginType == 121) {
			overridePendingTransition(R.anim.push_none, R.anim.push_bottom_out);
		}
	}

	@Override
	public void onMessage(int what) {
		super.onMessage(what);
		
		// 除 34869、34870 外的消息都转发给登录界面
		if (loginFragment != null
				&& (what != 34870 && what != 34869)) {
			loginFragment.onResult(what, this.contextText);
		}
		
		switch (what) {

		case 34822:
			// Saves the account and commits the server choice before showing the settlement
			// statement. The title becomes "结算单" plus the page title when one is set, and the
			// result returns as 8025.
			TradeConfig.getSharedHelper().tradeAccount.save();
			TradeConnectionStore store = TradeConfig.getSharedHelper().tradeServer;
			ServerInfo server = new ServerInfo();
			server.name = store.conTradeName;
			server.setAddress(store.address);
			server.setPort(store.port);

			TradeConfig.getSharedHelper().tradeServer.commit();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if (this.title != null && !this.title.equals("")) {
				bundle.putString("title", "结算单" + this.title);
			} else {
				bundle.putString("title", "结算单");
			}
			bundle.putString("context", this.contextText);
			bundle.putInt("iType", 201);
			intent.putExtras(bundle);
			intent.setClass(this, RiskTipActivity.class);
			startActivityForResult(intent, 8025);
			break;

		case 34821:
			TradeConfig.OPEN_TRADE = true;
			launchNextPage();
			break;

		case 34868:
			// Each of these three prompts shows only when contextText holds text. A null or empty
			// context does nothing.
			if (this.contextText != null && !this.contextText.isEmpty()) {
				TradeDialog.showNotice(this,
						this.contextText, new TradeLoginDismissListener(this));
			}
			break;

		case 34869:
			if (this.contextText != null && !this.contextText.isEmpty()) {
				TradeDialog.showPrompt(this,
						this.contextText, new TradeLoginModifyPasswordListener(this));
			}
			break;

		case 34870:
			if (this.contextText != null && !this.contextText.isEmpty()) {
				TradeDialog.showPrompt(this,
						this.contextText, new TradeLoginRetryListener(this));
			}
			break;
		}
	}

	/**
	 * 修改密码界面从右侧进入
	 */
	final void onModifyPasswordStarted() {
		afterLaunch();
	}

	@Override
	public void onNetworkReady() {

	}

	@Override
	public void onRetry() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 8023 comes from the fragment's server selection, which is started through this activity,
		// so its result lands here.
		if (requestCode == 8023 && resultCode == RESULT_OK) {
			loginFragment.onResult(8023, null);
		} else if (requestCode == 8025 && resultCode == RESULT_OK) {// 风险提示确认后进入下一页面
			launchNextPage();
		} else if (requestCode == 8025 && resultCode == RESULT_CANCELED) {// 不同意风险提示，按登录失败处理
			// Declining the risk tip counts as a failed login: 1667 makes the fragment re-enable
			// its inputs and clear its tip.
			loginFragment.onResult(
					1667, null);
		}else if (requestCode == 1000) {
			// A password change reported as successful notifies the fragment. Otherwise
			// weakPasswordFlag "1" posts 34823 in arg1 to messageHandler, and "2" is treated like
			// success. A null or any other flag does nothing.
			if (resultCode == RESULT_OK && data != null
					&& data.getBooleanExtra("modify_password_success", false)){
				notifyLoginFragment();
			}else if(TradeManager.getInstance().weakPasswordFlag != null && TradeManager.getInstance().weakPasswordFlag.equalsIgnoreCase("1")){
				Message msg = Message.obtain();
				msg.arg1 = 34823;
				msg.what = 0;
				msg.obj = "";
				messageHandler.sendMessage(msg);
			}else if(TradeManager.getInstance().weakPasswordFlag != null && TradeManager.getInstance().weakPasswordFlag.equalsIgnoreCase("2")){
				notifyLoginFragment();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view close the soft keyboard.
		ChartTypes.hideKeyboard(this);
		return super.onTouchEvent(event);
	}
}
