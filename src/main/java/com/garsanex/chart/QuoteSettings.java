/*
 * Gathers the locally stored quote and trade settings that one process shares. The constructor
 * builds every group and eagerly loads market settings, the login cache, screen parameters and the
 * stock list cache; TradeConnectionStore reads its own values when constructed. OrderInputStore
 * and TradeAccountStore are not loaded here, so their fields stay empty until load is called, and
 * the account store also needs setKey first. Most groups own a separate preferences file and write
 * with a synchronous commit.
 */
package com.garsanex.chart;

import android.content.Context;
import android.content.SharedPreferences;

import base.util.log.Logger;
import lib.app.prefs.ScreenParams;
import lib.storage.prefs.AccountStore;

import java.util.ArrayList;

/**
 * 本地保存的行情设置，构造时载入各组设置<br>
 * 由 TradeConfig.initHelper 创建，每个进程一份
 *
 */
public final class QuoteSettings {
	/**
	 * 登录与行情设置
	 */
	public final MarketSettings marketSettings;

	/**
	 * 登录界面的账号与密码
	 */
	public final LoginCache loginCache;

	/**
	 * 登录界面测得的屏幕参数
	 */
	public final ScreenParams screenParams;

	/**
	 * 指数分类的列表是否带指数表头（1 带）；自选列表右列的内容（0 涨跌幅，1 振幅，2 成交量，3 持仓量）
	 */
	public int indexHeaderMode = 1;

	public int sortColumn = 0;

	/**
	 * 通知栏股票列表与推送服务器列表
	 */
	public final StockListCache stockCache;

	/**
	 * 送达数据的推送服务器记录
	 */
	public final ServerRecord pushServerRecord = new ServerRecord();

	/**
	 * 行情推送连接
	 */
	public final Connection connection;

	/**
	 * 上次登录的交易账号
	 */
	public final TradeAccountStore tradeAccount;

	/**
	 * 当前连接方式，其名称为交易账号的保存键
	 */
	public final ConnectionMode connectionMode = new ConnectionMode();

	/**
	 * 上次登录的交易服务器
	 */
	public final TradeConnectionStore tradeServer;

	/**
	 * 下单页上次的输入
	 */
	public final OrderInputStore orderInput;

	public QuoteSettings(Context context) {
		marketSettings = new MarketSettings(context);
		marketSettings.loadFromPrefs();
		loginCache = new LoginCache(context);
		loginCache.load();
		screenParams = ScreenParams.load(context);
		stockCache = new StockListCache(context);
		stockCache.load();
		connection = new Connection(context);
		tradeAccount = new TradeAccountStore(context);
		tradeServer = new TradeConnectionStore(context);
		orderInput = new OrderInputStore(context);
	}

	/**
	 * 下单页上次的输入：合约、数量、价格、开平（"0"～"2"）与委托类型
	 */
	public static final class OrderInputStore {
		private final SharedPreferences prefs;

		public String contractCode = "";

		public String amount = "";

		public String price = "";

		public String offsetFlag = "";

		public int entrustType = 0;

		OrderInputStore(Context context) {
			prefs = context.getSharedPreferences("OrderInputStore", Context.MODE_PRIVATE);
		}

		/**
		 * Missing keys give empty strings and entrust type 0, the same values the fields start
		 * with.
		 */
		public synchronized void load() {
			contractCode = prefs.getString("contractCode", "");
			amount = prefs.getString("amount", "");
			price = prefs.getString("price", "");
			offsetFlag = prefs.getString("offsetFlag", "");
			entrustType = prefs.getInt("entrustType", 0);
		}

		public synchronized void save() {
			prefs.edit().putString("contractCode", contractCode).putString("amount", amount).putString("price", price)
					.putString("offsetFlag", offsetFlag).putInt("entrustType", entrustType).commit();
		}
	}

	/**
	 * 通知栏显示的股票列表（JSON [{"name","market","code"}]）与推送服务器列表（JSON [{"ip","port"}]）
	 */
	public static final class StockListCache {
		private final SharedPreferences prefs;

		/**
		 * Both strings hold raw JSON that this class neither parses nor checks.
		 */
		public String stockJson = "";

		public String serverJson = "";

		/**
		 * 列表类别，0 为热门排行
		 */
		public int index = 0;

		StockListCache(Context context) {
			prefs = context.getSharedPreferences("StockListCache", Context.MODE_PRIVATE);
		}

		public synchronized void load() {
			stockJson = prefs.getString("stockJson", "");
			serverJson = prefs.getString("serverJson", "");
			index = prefs.getInt("index", 0);
		}

		public synchronized void save() {
			prefs.edit().putString("stockJson", stockJson).putString("serverJson", serverJson).putInt("index", index).commit();
		}
	}

	public static final class Connection {
		private final Context context;

		/**
		 * 连接失败时的重试次数
		 */
		public int retry = 0;

		Connection(Context context) {
			this.context = context;
		}

		/**
		 * 重新连接推送服务器，重发通知栏的行情请求
		 */
		public void connect() {
			// Delegates entirely to QuoteManager; retry is neither read nor changed here.
			QuoteManager.getInstance(context).sendStockQuery();
		}
	}

	/**
	 * 上次登录的交易账号，按连接方式（setKey）分别保存；密码只在内存中
	 */
	public static final class TradeAccountStore {
		private final SharedPreferences prefs;

		private String key = "";

		public String account = "";

		public String password = "";

		TradeAccountStore(Context context) {
			prefs = context.getSharedPreferences("TradeAccountStore", Context.MODE_PRIVATE);
		}

		public synchronized void setKey(String key) {
			this.key = key;
		}

		public synchronized void load() {
			// The key is appended to "account", e.g. key "A" reads "accountA" and the default
			// empty key reads "account"; the key must be set before load or save.
			account = prefs.getString("account" + key, "");
		}

		public synchronized void save() {
			// Only the account is written, so password never reaches the preferences file.
			prefs.edit().putString("account" + key, account).commit();
		}
	}

	public static final class ConnectionMode {
		public String name = "";
	}

	public static final class ServerRecord {
		public void record(String serverName, String host, String port, String localAddress, String networkType, boolean failed) {
			// Only logs the fields at debug level; nothing is kept.
			Logger.debug("QuoteSettings", "推送服务器[" + serverName + ", " + host + ":" + port + ", " + localAddress + ", " + networkType + ", 失败=" + failed + "]");
		}
	}

	/**
	 * 登录界面的账号与密码：载入时取最近登录成功的账号（AccountStore）
	 */
	public static final class LoginCache {
		private final Context context;

		public String loginName = "";

		public String password = "";

		LoginCache(Context context) {
			this.context = context;
		}

		public synchronized void load() {
			AccountStore store = new AccountStore(context);
			// Raw list, so each element is cast to String when read.
			ArrayList names = store.loadNames();
			// An empty list leaves loginName empty, and the password is then looked up for that
			// empty name.
			loginName = names.isEmpty() ? "" : (String) names.get(0);
			password = store.getPassword(loginName);
		}

		/**
		 * 清除内存中的账号与密码
		 */
		public synchronized void release() {
			loginName = "";
			password = "";
		}
	}
}
