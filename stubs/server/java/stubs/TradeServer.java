package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * Stand-in for the futures trade server, for tests and local runs (not part of the app). Accounts,
 * funds, bank accounts and positions come from stubs/trade-accounts.csv, the instruments and their
 * last prices from stubs/quotes.csv; every answer is computed from the request and that state (changes
 * last as long as the server).
 *
 * Frames both ways (as the app's TcpConnection sends them): ASCII header
 * " \r\nContent-Length:n\r\nencrypt-key:k\r\n\r\n", then n body bytes XOR-ed with the ASCII bytes of k
 * repeated; the body is UTF-8 text. A connection idle for trade.idle seconds is closed.
 * Request: \u0001-separated key=value, first version, session, func, then the function's fields.
 * Reply: func␁kind␁error_no␁error_info␁rows␁cols␁names…␁values… (row by row). kind 1 is a status
 * reply: error_no 0 done, -1 not logged in / bad login (the app logs in again), -2 refused, 1 wrong old
 * password; kind 0 is a data reply with these columns:
 * - 200 login: fund_account, account, client_name, session_no (never "0"), func_list, banner,
 *   weak_pwd_flag, weak_pwd_msg. 202 seats, a row per exchange: exchange_type, exchange_code,
 *   exchange_flag, stock_account, seat_no. 204 statement: the text in error_info. 99 keep-alive: no rows.
 * - 301 order: entrust_no. An opening order needs margin (price × amount × multiplier × margin rate)
 *   within the available funds, a closing one (eo_flag 1/2) an opposite position; it fills at its limit
 *   price when the limit crosses the last price (buy ≥ last, sell ≤ last), else stays open.
 * - 310 openable amount: enable_amount. 302 cancel of an open order: status reply.
 * - 501 orders and 508 open orders: entrust_no, entrust_bs, eo_flag, stock_code, entrust_price,
 *   entrust_amount, business_amount, entrust_status, exchange_type, entrust_time, sys_no.
 * - 502 deals: business_no, stock_code, entrust_bs, eo_flag, business_price, business_amount,
 *   business_time, entrust_no, exchange_type.
 * - 503 positions: stock_name, stock_code, entrust_bs, enable_amount, cost_price, today_flag, sh_flag,
 *   exchange_type, current_amount, float_income.
 * - 504 funds: current_balance, enable_balance, margin_balance, frozen_balance, float_income, close_income.
 * - 602 bank accounts: money_type, bank_code, bank_name, bank_account, fund_account, client_name,
 *   bank_status, bank_branch_id. 601 transfer (opt 1 bank to futures, checks the bank password; opt 2
 *   futures to bank, checks password): serial_no. 603 transfers: serial_no, opt, occur_balance,
 *   bank_name, bank_account, occur_time.
 * - 701 condition order: cond_no (a condition already met at the last price triggers its order at
 *   once). 702 delete an untriggered one: cond_no. 802 triggered and 808 untriggered conditions:
 *   cond_no, stock_code, entrust_bs, eo_flag, entrust_price, entrust_amount, cond_comp_type
 *   (1 last ≥ price, 0 last ≤ price), cond_comp_price, cond_status, exchange_type, sys_no, entrust_no.
 * - 210 change password (clears the weak-password flag), 205 logout: status replies.
 * A date field (start_date, end_date, begin_date) is empty or yyyyMMdd, else the request is refused.
 */
public final class TradeServer extends StandInServer {
	private static final String[] ORDER_COLUMNS = { "entrust_no", "entrust_bs", "eo_flag", "stock_code",
			"entrust_price", "entrust_amount", "business_amount", "entrust_status", "exchange_type",
			"entrust_time", "sys_no" };
	private static final String[] CONDITION_COLUMNS = { "cond_no", "stock_code", "entrust_bs", "eo_flag",
			"entrust_price", "entrust_amount", "cond_comp_type", "cond_comp_price", "cond_status",
			"exchange_type", "sys_no", "entrust_no" };

	static final class Product {
		String exchange;
		int multiplier;
		double marginRate;
	}

	static final class Account {
		String id, password, name, weakFlag, banner;
		double balance, closeIncome;
		final List<String[]> banks = new ArrayList<>();
		final Map<String, double[]> positions = new LinkedHashMap<>(); // contract + B/S → amount, price
		final List<String[]> orders = new ArrayList<>();
		final List<String[]> deals = new ArrayList<>();
		final List<String[]> transfers = new ArrayList<>();
		final List<String[]> conditions = new ArrayList<>();
	}

	private final int idleMillis;
	private final Map<String, Product> products = new HashMap<>();
	private final List<String[]> exchanges = new ArrayList<>();
	private final Map<String, Double> prices = new HashMap<>();
	private final Map<String, String> names = new HashMap<>();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();
	private final Random random = new Random();
	private int serial = 1000;

	public TradeServer(Properties settings, int port) throws IOException {
		super(settings.getProperty("host"), port);
		idleMillis = Integer.parseInt(settings.getProperty("trade.idle", "120")) * 1000;
		for (String[] f : csv("/stubs/quotes.csv")) {
			if (f[0].equals("S")) {
				prices.put(f[2], Double.valueOf(f[7]));
				names.put(f[2], f[3]);
			}
		}
		for (String[] f : csv("/stubs/trade-accounts.csv")) {
			if (f[0].equals("P")) {
				Product p = new Product();
				p.exchange = f[2];
				p.multiplier = Integer.parseInt(f[3]);
				p.marginRate = Double.parseDouble(f[4]);
				products.put(f[1], p);
			} else if (f[0].equals("X")) {
				exchanges.add(new String[] { f[1], f[2], f[3], f[4] });
			} else if (f[0].equals("A")) {
				Account a = new Account();
				a.id = f[1];
				a.password = f[2];
				a.name = f[3];
				a.balance = Double.parseDouble(f[4]);
				a.weakFlag = f[5];
				a.banner = f[6];
				accounts.put(a.id, a);
			} else if (f[0].equals("B")) {
				accounts.get(f[1]).banks.add(new String[] { f[2], f[3], f[4], f[5], f[6], f[7] });
			} else if (f[0].equals("H")) {
				accounts.get(f[1]).positions.put(f[2] + f[3],
						new double[] { Integer.parseInt(f[4]), Double.parseDouble(f[5]) });
			}
		}
	}

	private static List<String[]> csv(String name) throws IOException {
		List<String[]> lines = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(TradeServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					lines.add(line.split(",", -1));
				}
			}
		}
		return lines;
	}

	@Override
	protected void serve(Socket socket) throws IOException {
		socket.setSoTimeout(idleMillis);
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		try {
			while (true) {
				byte[] body = readFrame(in);
				if (body == null) {
					return;
				}
				String reply = answer(new String(body, StandardCharsets.UTF_8));
				out.write(frame(reply.getBytes(StandardCharsets.UTF_8)));
				out.flush();
			}
		} catch (SocketTimeoutException idle) {
			// idle too long: the connection is closed
		}
	}

	/** One frame's body, or null at the end of the stream; a header without Content-Length closes. */
	private static byte[] readFrame(InputStream in) throws IOException {
		int length = -1;
		String key = "";
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			if (line.startsWith("Content-Length:")) {
				length = Integer.parseInt(line.substring(15).trim());
			} else if (line.startsWith("encrypt-key:")) {
				key = line.substring(12).trim();
			}
		}
		if (length < 0) {
			return null;
		}
		byte[] body = in.readNBytes(length);
		if (body.length < length) {
			return null;
		}
		xor(body, key);
		return body;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				return "";
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.US_ASCII);
	}

	private static void xor(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; k.length > 0 && i < data.length; i++) {
			data[i] ^= k[i % k.length];
		}
	}

	private byte[] frame(byte[] body) {
		String key = String.valueOf(random.nextInt(10000000));
		xor(body, key);
		byte[] header = (" \r\nContent-Length:" + body.length + "\r\nencrypt-key:" + key + "\r\n\r\n")
				.getBytes(StandardCharsets.US_ASCII);
		byte[] frame = new byte[header.length + body.length];
		System.arraycopy(header, 0, frame, 0, header.length);
		System.arraycopy(body, 0, frame, header.length, body.length);
		return frame;
	}

	private static String status(int func, int errorNo, String message) {
		return func + "\u00011\u0001" + errorNo + "\u0001" + message + "\u00010\u00010";
	}

	private static String data(int func, String message, String[] columns, List<String[]> rows) {
		StringBuilder sb = new StringBuilder();
		sb.append(func).append("\u00010\u00010\u0001").append(message).append('\u0001').append(rows.size())
				.append('\u0001').append(columns.length);
		for (String column : columns) {
			sb.append('\u0001').append(column);
		}
		for (String[] row : rows) {
			for (String value : row) {
				sb.append('\u0001').append(value);
			}
		}
		return sb.toString();
	}

	private static List<String[]> one(String... row) {
		List<String[]> rows = new ArrayList<>();
		rows.add(row);
		return rows;
	}

	private static String money(double value) {
		return String.format("%.2f", value);
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double toDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private Product product(String code) {
		String prefix = code.replaceAll("[0-9]", "").toLowerCase();
		return prices.containsKey(code.toLowerCase()) ? products.get(prefix) : null;
	}

	private double last(String code) {
		return prices.get(code.toLowerCase());
	}

	private synchronized String answer(String text) {
		Map<String, String> q = new HashMap<>();
		for (String pair : text.split("\u0001")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		int func = toInt(q.getOrDefault("func", ""));
		if (func == 200) {
			Account a = accounts.get(q.getOrDefault("account", ""));
			if (a == null || !a.password.equals(q.get("password"))) {
				return status(200, -1, "账号或密码错误");
			}
			String key;
			do {
				key = String.valueOf(100000 + random.nextInt(900000));
			} while (sessions.containsKey(key));
			sessions.put(key, a);
			return data(200, "", new String[] { "fund_account", "account", "client_name", "session_no", "func_list",
					"banner", "weak_pwd_flag", "weak_pwd_msg" },
					one(a.id, a.id, a.name, key, "301,302,310,501,502,503,504,508,601,602,603,701,702,802,808", a.banner,
							a.weakFlag, a.weakFlag.isEmpty() ? "" : "您的密码过于简单，请修改密码！"));
		}
		Account a = sessions.get(q.getOrDefault("session", ""));
		if (a == null) {
			return status(func, -1, "会话已失效，请重新登录");
		}
		for (String name : new String[] { "start_date", "end_date", "begin_date" }) {
			String date = q.getOrDefault(name, "");
			if (!date.isEmpty() && !date.matches("\\d{8}")) {
				return status(func, -2, "日期格式错误：" + date);
			}
		}
		switch (func) {
		case 99:
			return data(99, "", new String[0], new ArrayList<>());
		case 202: {
			List<String[]> rows = new ArrayList<>();
			for (String[] x : exchanges) {
				rows.add(new String[] { x[0], x[1], x[2], a.id, x[3] });
			}
			return data(202, "", new String[] { "exchange_type", "exchange_code", "exchange_flag", "stock_account",
					"seat_no" }, rows);
		}
		case 204:
			return data(204, statement(a), new String[0], new ArrayList<>());
		case 205:
			sessions.values().removeIf(s -> s == a);
			return status(205, 0, "已退出交易");
		case 210:
			if (!a.password.equals(q.get("password"))) {
				return status(210, 1, "原密码错误");
			}
			a.password = q.getOrDefault("new_password", "");
			a.weakFlag = "";
			return status(210, 0, "密码修改成功");
		case 301:
			return order(a, q.getOrDefault("stock_code", ""), q.getOrDefault("exchange_type", ""),
					q.getOrDefault("entrust_bs", ""), q.getOrDefault("eo_flag", "0"), q.getOrDefault("entrust_price", ""),
					q.getOrDefault("entrust_amount", ""), q.getOrDefault("entrust_price_type", "0"));
		case 302:
			for (String[] o : a.orders) {
				if (o[0].equals(q.get("entrust_no")) && o[7].equals("未成交")) {
					o[7] = "已撤单";
					return status(302, 0, "撤单成功，委托号:" + o[0]);
				}
			}
			return status(302, -2, "该委托不能撤单");
		case 310: {
			String code = q.getOrDefault("stock_code", "");
			Product p = product(code);
			if (p == null) {
				return status(310, -2, "合约代码不存在");
			}
			double price = toDouble(q.getOrDefault("entrust_price", ""));
			price = price > 0 ? price : last(code);
			return data(310, "", new String[] { "enable_amount" },
					one(String.valueOf((int) Math.floor(available(a) / (price * p.multiplier * p.marginRate)))));
		}
		case 501:
		case 508: {
			List<String[]> rows = new ArrayList<>();
			String code = q.getOrDefault("stock_code", "");
			for (String[] o : a.orders) {
				if (func == 501 || o[7].equals("未成交") && (code.isEmpty() || code.equalsIgnoreCase(o[3]))) {
					rows.add(o);
				}
			}
			return data(func, "", ORDER_COLUMNS, rows);
		}
		case 502:
			return data(502, "", new String[] { "business_no", "stock_code", "entrust_bs", "eo_flag", "business_price",
					"business_amount", "business_time", "entrust_no", "exchange_type" }, a.deals);
		case 503: {
			List<String[]> rows = new ArrayList<>();
			String code = q.getOrDefault("stock_code", "");
			for (Map.Entry<String, double[]> e : a.positions.entrySet()) {
				String contract = e.getKey().substring(0, e.getKey().length() - 1);
				String dir = e.getKey().substring(e.getKey().length() - 1);
				if (code.isEmpty() || code.equalsIgnoreCase(contract)) {
					int amount = (int) e.getValue()[0];
					rows.add(new String[] { names.get(contract), contract, dir,
							String.valueOf(amount - pendingClose(a, contract, dir)), money(e.getValue()[1]), "0", "0",
							product(contract).exchange, String.valueOf(amount), money(floatIncome(contract, dir, e.getValue())) });
				}
			}
			return data(503, "", new String[] { "stock_name", "stock_code", "entrust_bs", "enable_amount", "cost_price",
					"today_flag", "sh_flag", "exchange_type", "current_amount", "float_income" }, rows);
		}
		case 504:
			return data(504, "", new String[] { "current_balance", "enable_balance", "margin_balance", "frozen_balance",
					"float_income", "close_income" },
					one(money(equity(a)), money(available(a)), money(margin(a)), money(frozen(a)),
							money(equity(a) - a.balance), money(a.closeIncome)));
		case 601:
			return transfer(a, q);
		case 602: {
			List<String[]> rows = new ArrayList<>();
			for (String[] b : a.banks) {
				rows.add(new String[] { "0", b[0], b[1], b[2], a.id, a.name, "正常", b[5] });
			}
			return data(602, "", new String[] { "money_type", "bank_code", "bank_name", "bank_account", "fund_account",
					"client_name", "bank_status", "bank_branch_id" }, rows);
		}
		case 603:
			return data(603, "", new String[] { "serial_no", "opt", "occur_balance", "bank_name", "bank_account",
					"occur_time" }, a.transfers);
		case 701:
			return condition(a, q);
		case 702:
			for (String[] c : a.conditions) {
				if (c[0].equals(q.get("cond_no")) && c[8].equals("未触发")) {
					a.conditions.remove(c);
					return data(702, "删除条件单成功", new String[] { "cond_no" }, one(c[0]));
				}
			}
			return status(702, -2, "条件单不存在或已触发");
		case 802:
		case 808: {
			List<String[]> rows = new ArrayList<>();
			for (String[] c : a.conditions) {
				if (c[8].equals(func == 802 ? "已触发" : "未触发")) {
					rows.add(c);
				}
			}
			return data(func, "", CONDITION_COLUMNS, rows);
		}
		default:
			return status(func, -2, "不支持的功能号:" + func);
		}
	}

	private String order(Account a, String code, String exchange, String bs, String eo, String priceText,
			String amountText, String priceType) {
		Product p = product(code);
		int amount = toInt(amountText);
		double price = "0".equals(priceType) ? toDouble(priceText) : p == null ? 0 : last(code);
		if (p == null) {
			return status(301, -2, "合约代码不存在");
		} else if (!p.exchange.equals(exchange)) {
			return status(301, -2, "合约不属于交易所 " + exchange);
		} else if (amount <= 0 || price <= 0 || !bs.equals("B") && !bs.equals("S")) {
			return status(301, -2, "委托价格或数量错误");
		}
		String held = code.toLowerCase() + (bs.equals("B") ? "S" : "B");
		if (eo.equals("0")) {
			if (price * amount * p.multiplier * p.marginRate > available(a)) {
				return status(301, -2, "可用资金不足");
			}
		} else {
			double[] position = a.positions.get(held);
			if (position == null || position[0] - pendingClose(a, code, held.substring(held.length() - 1)) < amount) {
				return status(301, -2, "可平仓数量不足");
			}
		}
		String no = String.valueOf(++serial);
		String[] o = { no, bs, eo, code.toLowerCase(), money(price), String.valueOf(amount), "0", "未成交", exchange, now(),
				"S" + no };
		a.orders.add(o);
		if (bs.equals("B") ? price >= last(code) : price <= last(code)) {
			fill(a, o, p);
		}
		return data(301, "", new String[] { "entrust_no" }, one(no));
	}

	private void fill(Account a, String[] o, Product p) {
		String code = o[3];
		double price = Double.parseDouble(o[4]);
		int amount = Integer.parseInt(o[5]);
		o[6] = o[5];
		o[7] = "已成交";
		a.deals.add(new String[] { "D" + o[0], code, o[1], o[2], o[4], o[5], now(), o[0], o[8] });
		if (o[2].equals("0")) {
			double[] position = a.positions.computeIfAbsent(code + o[1], k -> new double[2]);
			position[1] = (position[0] * position[1] + amount * price) / (position[0] + amount);
			position[0] += amount;
		} else {
			String key = code + (o[1].equals("B") ? "S" : "B");
			double[] position = a.positions.get(key);
			double income = (price - position[1]) * amount * p.multiplier * (key.endsWith("B") ? 1 : -1);
			a.balance += income;
			a.closeIncome += income;
			position[0] -= amount;
			if (position[0] <= 0) {
				a.positions.remove(key);
			}
		}
	}

	/** Open closing orders against the position held in direction dir. */
	private static int pendingClose(Account a, String code, String dir) {
		int amount = 0;
		for (String[] o : a.orders) {
			if (o[3].equalsIgnoreCase(code) && !o[2].equals("0") && !o[1].equals(dir) && o[7].equals("未成交")) {
				amount += Integer.parseInt(o[5]);
			}
		}
		return amount;
	}

	private double floatIncome(String contract, String dir, double[] position) {
		return (last(contract) - position[1]) * position[0] * product(contract).multiplier * (dir.equals("B") ? 1 : -1);
	}

	private double equity(Account a) {
		double equity = a.balance;
		for (Map.Entry<String, double[]> e : a.positions.entrySet()) {
			String contract = e.getKey().substring(0, e.getKey().length() - 1);
			equity += floatIncome(contract, e.getKey().substring(e.getKey().length() - 1), e.getValue());
		}
		return equity;
	}

	private double margin(Account a) {
		double margin = 0;
		for (Map.Entry<String, double[]> e : a.positions.entrySet()) {
			Product p = product(e.getKey().substring(0, e.getKey().length() - 1));
			margin += e.getValue()[0] * e.getValue()[1] * p.multiplier * p.marginRate;
		}
		return margin;
	}

	/** Margin held for open opening orders. */
	private double frozen(Account a) {
		double frozen = 0;
		for (String[] o : a.orders) {
			if (o[2].equals("0") && o[7].equals("未成交")) {
				Product p = product(o[3]);
				frozen += Double.parseDouble(o[4]) * Integer.parseInt(o[5]) * p.multiplier * p.marginRate;
			}
		}
		return frozen;
	}

	private double available(Account a) {
		return equity(a) - margin(a) - frozen(a);
	}

	private String transfer(Account a, Map<String, String> q) {
		String[] bank = null;
		for (String[] b : a.banks) {
			if (b[2].equals(q.get("bank_account"))) {
				bank = b;
			}
		}
		double amount = toDouble(q.getOrDefault("amount", ""));
		String opt = q.getOrDefault("opt", "");
		if (bank == null) {
			return status(601, -2, "银行账号不存在");
		} else if (amount <= 0) {
			return status(601, -2, "转账金额错误");
		}
		double bankBalance = Double.parseDouble(bank[4]);
		if (opt.equals("1")) {
			if (!bank[3].equals(q.get("bank_password"))) {
				return status(601, -2, "银行密码错误");
			} else if (amount > bankBalance) {
				return status(601, -2, "银行余额不足");
			}
			bank[4] = money(bankBalance - amount);
			a.balance += amount;
		} else if (opt.equals("2")) {
			if (!a.password.equals(q.get("password"))) {
				return status(601, -2, "资金密码错误");
			} else if (amount > available(a)) {
				return status(601, -2, "可取资金不足");
			}
			bank[4] = money(bankBalance + amount);
			a.balance -= amount;
		} else {
			return status(601, -2, "转账方向错误");
		}
		String no = String.valueOf(++serial);
		a.transfers.add(new String[] { no, opt, money(amount), bank[1], bank[2], now() });
		return data(601, "", new String[] { "serial_no" }, one(no));
	}

	private String condition(Account a, Map<String, String> q) {
		String code = q.getOrDefault("stock_code", "").toLowerCase();
		Product p = product(code);
		double trigger = toDouble(q.getOrDefault("cond_comp_price", ""));
		String type = q.getOrDefault("cond_comp_type", "");
		if (p == null) {
			return status(701, -2, "合约代码不存在");
		} else if (trigger <= 0 || !type.equals("0") && !type.equals("1") || toInt(q.getOrDefault("entrust_amount", "")) <= 0) {
			return status(701, -2, "条件单参数错误");
		}
		String no = String.valueOf(++serial);
		String[] c = { no, code, q.getOrDefault("entrust_bs", ""), q.getOrDefault("eo_flag", "0"),
				q.getOrDefault("entrust_price", ""), q.getOrDefault("entrust_amount", ""), type, money(trigger), "未触发",
				p.exchange, "C" + no, "" };
		if (type.equals("1") ? last(code) >= trigger : last(code) <= trigger) {
			String reply = order(a, code, p.exchange, c[2], c[3], c[4], c[5], q.getOrDefault("entrust_price_type", "0"));
			c[8] = "已触发";
			c[11] = reply.startsWith("301\u00010") ? String.valueOf(serial) : "";
		}
		a.conditions.add(c);
		return data(701, "添加条件单成功", new String[] { "cond_no" }, one(no));
	}

	private String statement(Account a) {
		StringBuilder sb = new StringBuilder();
		sb.append("结算单\n账号：").append(a.id).append(' ').append(a.name).append("\n日期：")
				.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).append("\n客户权益：").append(money(equity(a)))
				.append("\n可用资金：").append(money(available(a))).append("\n保证金占用：").append(money(margin(a)))
				.append("\n平仓盈亏：").append(money(a.closeIncome)).append("\n持仓：");
		for (Map.Entry<String, double[]> e : a.positions.entrySet()) {
			String key = e.getKey();
			sb.append("\n  ").append(key, 0, key.length() - 1).append(key.endsWith("B") ? " 多 " : " 空 ")
					.append((int) e.getValue()[0]).append(" 手，均价 ").append(money(e.getValue()[1]));
		}
		return sb.toString();
	}
}
