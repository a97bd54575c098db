/*
 * Shows the trade login form and reacts to login progress codes. onCreateView picks the dialog or
 * full layout from the "iType" argument and closes any open connection. It then resets the trade
 * manager, refills the last account and the server label, and schedules the inputs to be enabled
 * 300 ms later. The host activity forwards server codes to onResult, which toggles inputs and sets
 * the tip's colour and text. On success (34823) it saves account and server, then queries the
 * statement or tracks 34821.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.TradeConnectionStore;
import com.brilaria.session.TradeManager;
import com.util.ServerInfo;
import com.brilaria.util.TradeConfig;
import com.util.TradeDialog;
import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.market.TradeServerSelectPage;

import java.util.Iterator;
import java.util.List;

import lib.util.ChartTypes;

/**
 * 登录界面的具体内容
 */
public class TradeLoginFragment extends BaseFragment {

	EditText accountInput;
	EditText passwordInput;
	TextView tipText;
	Button serverButton;
	Button loginButton;
	
	/** 标识登录类型：121 为快速交易登录，122 为交易登录 */
	private int loginType = 0;
	
	AppSettings appSettings;

	/**
	 * 界面重建时由 FragmentManager 调用，登录类型取自保存的参数
	 */
	public TradeLoginFragment() {
	}

	/**
	 * Types other than 121 and 122 become 122, so -1 or 0 gives 122. The value is stored in the
	 * arguments, so a fragment rebuilt through the empty constructor reads it back in
	 * onCreateView.
	 */
	public TradeLoginFragment(int type) {
		if (type == 121
				|| type == 122) {
			this.loginType = type;
		} else {
			this.loginType = 122;
		}
		Bundle args = new Bundle();
		args.putInt("iType", loginType);
		setArguments(args);
	}

	/** 禁用账号、密码输入框和服务器选择按钮 */
	static void disableInputs(TradeLoginFragment fragment) {
		fragment.accountInput.setEnabled(false);
		fragment.passwordInput.setEnabled(false);
		fragment.serverButton.setClickable(false);
	}

	private void initServerName() {
		String serverName = TradeConfig.getSharedHelper().tradeServer.conTradeName;
		List serverList = AppSettings.getInstance().serverList;
		// conTradeName must be non-null here. A saved name missing from a non-empty list is
		// dropped and the stored server is reset. Example: saved "A" with list [B, C] resets the
		// store, and the label and selection become B. With no list, a saved name is kept; with
		// neither a list nor a name, the label reads "请选择".
		if (!serverName.equals("") && serverList != null
				&& !serverList.isEmpty()) {
			boolean found = false;
			for (Iterator iterator = serverList.iterator(); iterator
					.hasNext();) {
				ServerInfo server = (ServerInfo) iterator.next();
				if (serverName.equals(server.name)) {
					found = true;
					break;
				}
			}

			if (!found) { // 如果上次登录的服务器名称为缓存服务器列表里面不存在的，则清空标保存的记录
				serverName = "";
				TradeConfig.getSharedHelper().tradeServer.reset();
			}
		}

		if (serverName.equals("")) { // 本地没有保存的服务器记录，默认选择列表中的第一个服务器
			if (serverList != null && serverList.size() > 0) { // 缓存服务器列表
				// 不为空，则使用默认第一个
				serverName = ((ServerInfo) serverList.get(0)).name;
				TradeServerSelectPage.selectServer((ServerInfo) serverList.get(0));
			} else {
				serverName = "请选择";
			}
		}

		serverButton.setText(serverName);
	}

	final void enableInputs() {
		accountInput.setEnabled(true);
		passwordInput.setEnabled(true);
		loginButton.setClickable(true);
		serverButton.setClickable(true);

		// Also resets the button label to the login text.
		loginButton.setText(getText(R.string.text_login).toString());
	}
	
	/** 延迟 300 毫秒后执行 DelayedInputTask */
	private void scheduleEnable() {
		// True for 121.
		boolean fastTrade = loginType != 122;
		getUiHandler().postDelayed(new DelayedInputTask(this, fastTrade), 300);
	}
	
	final void setTipNormalColor() {
		tipText.setTextColor(getResources().getColor(R.color.trade_login_tips));
	}

	final void setTipErrorColor() {
		tipText.setTextColor(getResources().getColor(R.color.black_red));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		appSettings = AppSettings.getInstance();
		loginType = getArguments().getInt("iType");
		View v = null;
		if (loginType == 121) {
			v = inflater.inflate(R.layout.layout_dialog_trade_login, null);
		} else {
			v = inflater.inflate(R.layout.layout_tradelogin, null);
		}
		
		accountInput = (EditText) v.findViewById(R.id.loginName);

		passwordInput = (EditText) v.findViewById(R.id.loginPwd);
		loginButton = (Button) v.findViewById(R.id.btnLogin);

		tipText = (TextView) v.findViewById(R.id.tvlogintrade);

		serverButton = (Button) v.findViewById(R.id.loginSpinnerServer);

		TradeConfig.selectedIndex = 9;

		// 关闭已有连接并重置交易数据
		TradeManager tradeManager = TradeManager.getInstance();
		// Closes any existing connection and resets the manager before the form is shown, so each
		// login starts from a fresh session.
		if (TradeManager.getInstance().connection != null) {
			tradeManager.connection.close();
		}

		TradeManager.getInstance().reset();

		// The saved account is keyed by the current connection mode's name, so each mode recalls
		// its own last account. The password field always starts empty.
		TradeConfig.getSharedHelper().tradeAccount
				.setKey(TradeConfig.getSharedHelper().connectionMode.name);
		TradeConfig.getSharedHelper().tradeAccount.load();

		// 显示上次登陆用户
		accountInput
				.setText(TradeConfig.getSharedHelper().tradeAccount.account);
		this.passwordInput.setText("");

		this.initServerName();

		loginButton.setOnClickListener(new LoginClickListener(this));
		serverButton.setOnClickListener(new RefreshTask(this));

		scheduleEnable();

		return v;
	}

	public final void openServerSelect() {
		ChartTypes.hideKeyboard(getActivity());
		Intent intent = new Intent();
		intent.setClass(getActivity(), TradeServerSelectPage.class);
		getActivity().startActivityForResult(intent, 8023);
		getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_none);
	}

	@Override
	public final void onResult(int what, Object obj) {
		String message;
		switch (what) {

		case 5:
			this.enableInputs();
			break;

		// 81 re-enables the inputs, then falls through to 1667, which also clears the tip.
		case 81:
			this.enableInputs();
			// 继续执行 1667 的处理
		case 1667:
			this.enableInputs();
			tipText.setText("");
			break;

		case 1110:
			message = (String) obj;
			TradeDialog.showTitledMessage(getActivity(), "温馨提示", message);
			break;

		case 8023:
			initServerName();
			break;

		case 34823:// 交易登录成功消息
			// The monitor starts only while monitorStarted is 0, and the flag is set to 1 before
			// start, so repeated successes do not start it again.
			if (TradeConfig.monitorStarted == 0) {
				TradeMonitor monitor = TradeMonitor.getInstance(getActivity());
				TradeConfig.monitorStarted = 1;
				monitor.start();
			}
			TradeConfig.getSharedHelper().tradeAccount.save();
			TradeConnectionStore store = TradeConfig.getSharedHelper().tradeServer;
			ServerInfo server = new ServerInfo();
			server.name = store.conTradeName;
			server.setAddress(store.address);
			server.setPort(store.port);

			TradeConfig.getSharedHelper().tradeServer.commit();
			// A sessionFlag of 0 requests the settlement statement; any other value tracks 34821
			// instead.
			if (TradeConfig.sessionFlag == 0) {
				TradeManager.getInstance().queryStatement();
			} else {
				ActionTracker.track(34821);
			}
			break;

		case 34837:
			this.enableInputs();
			this.setTipErrorColor();
			if (loginType == 121) { // 仅快速交易登录时弹框提示
				TradeDialog.showErrorTip(this.getActivity(),
						"请设置网络");
			}
			this.tipText.setText("请设置网络");
			break;

		case 34838:
		case 34839:
			// Progress codes only show their text in the normal colour; the inputs stay as they
			// are.
			this.setTipNormalColor();
			message = (String) obj;
			this.tipText.setText(message);
			break;

		case 34840:
			message = (String) obj;
			this.enableInputs();
			this.setTipErrorColor();
			if (loginType == 121) { // 仅快速交易登录时弹框提示
				TradeDialog.showErrorTip(this.getActivity(),
						message);
			}
			this.tipText.setText(message);
			break;

		case 34866: // 有错误信息的登录失败
			message = (String) obj;
			// An empty message falls back to the generic login-failure string.
			if (message.equals("")) {
				message = getResources()
						.getText(R.string.error_trade_login_failed).toString();
			}
			this.enableInputs();
			this.setTipErrorColor();
			if (loginType == 121) { // 仅快速交易登录时弹框提示
				TradeDialog.showErrorTip(this.getActivity(),
						message);
			}
			this.tipText.setText(message);
			break;

		case 34870:
			// A non-empty message is ignored. Only an empty one, as sent by the host's
			// notifyLoginFragment, clears the tip, drops the session and re-enables the inputs.
			message = (String) obj;
			if (message != null && !message.isEmpty()) {
				break;
			}
			this.setTipNormalColor();
			this.tipText.setText("");

			TradeManager.getInstance().ready = false;
			TradeManager.getInstance().clearSession();
			this.enableInputs();
			break;
		}
	}

	@Override
	public final int getPageType() {
		return 0;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing the form again re-runs the 300 ms delayed enable.
		if (!hidden) {
			scheduleEnable();
		}
	}

	@Override
	public final String getTitle() {
		return getText(R.string.logintitle).toString();
	}
}
