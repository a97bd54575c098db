package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the quote server (push and main quote connection), for tests and local runs (not part
 * of the app). It answers each request frame from the instruments and prices in stubs/quotes.csv
 * and the news in stubs/news.csv.
 *
 * Frames, big-endian: a 15-byte header (byte version, byte flags, int length = 15 + body,
 * short type, short reserved, int id, byte spare), then the body. Replies carry version 3, flags 0
 * and the request's id.
 * - 153 quotes: body short dataType, short mode, then per instrument short market + 6-byte code.
 *   Reply 153: one record per known instrument (unknown ones are left out).
 * - 50 market info: body short market. Reply 50: short market, byte type, short lot size.
 * - 52 hot list: body short market (0 all), byte type (0 all), short start, short count,
 *   short sort field (0 volume, 1 change), byte order (0 descending). Reply 52: short count, records.
 * - Errors, type 300: short error type, short length, UTF-8 message. 1 no such data, 2 busy (more
 *   connections than the capacity: use another server), 50 request length wrong.
 * Record: short length, short market, 6-byte code, byte decimals, byte basis type, short name
 * length, UTF-8 name, float previous close, float open, float last, long volume.
 *
 * The app's main quote connection (AppSettings, QuoteServerManager) uses the same frames; texts are
 * short length + UTF-8, a code is short market + 6-byte code. Replies echo the request's id.
 * - 10 login: text user name. Reply: text channel; short n notices (int id, text); short n
 *   categories (short id, byte block, byte header type, text name).
 * - 60 quotes: short n, codes. Reply: short n, records of the known ones.
 * - 61 subscribe: short n, codes (0 stops). Reply at once with all of them; then every PUSH_MS
 *   a frame (type 61, same id) with the subscribed quotes whose price differs from the one last sent.
 * - 62 category list: short category, byte block, short start, short count, byte column (1 last,
 *   2 change %, 15 change, 7 volume, 8 amount), byte order (0 descending). Reply: short category,
 *   byte block, short total, short n, records, short m, the records of the category's indices (an
 *   index category's; 0 for the others).
 * - 63 option list: empty. Reply: short n underlyings, each a record, short m, m option records.
 * - 64 trend of the day: code. Reply: record, byte market type, int date (yyyyMMdd), short open
 *   minute, short close minute (UTC minutes of the day), short minutes of the day, short n, n x
 *   (float price, float average, long volume, double amount).
 * - 65 bars: code, byte period type, short custom length, int time (0 newest, else older than),
 *   short count. Reply: byte period type, byte market type, short lot size, short n, n x (int
 *   time, float open, high, low, close, double volume, double amount), oldest first.
 *   The amount of a future (market type 0) is its open interest.
 * - 66 ticks: code, short count. Reply: short n, n x (int time, float price, int volume, byte side
 *   0 buy 1 sell), oldest first.
 * - 67 search: text (code or name), short count. Reply: short n, records of the instruments whose
 *   code starts with the text (any case) or whose name contains it, at most count; none for an empty text.
 * - 68 contract: code. Reply: record, short market, byte market type, short lot size, float bid,
 *   float ask (one price step under and over the last), int bid volume, int ask volume, long open
 *   interest, long its change on the day (a future's, as its trend ends; 0 for the others).
 * - 70 news categories: empty. Reply: short n, n x (short id, text name).
 * - 71 news list: short category (0 all), code (market 0: any), short start, short count. Reply:
 *   short total, short n, n x (int id, text time, text title), newest first.
 * - 72 article: int id. Reply: int id, text time, text title, int length, UTF-8 content.
 * Prices move with time: at push tick t an instrument's price is its last price times
 * 1 + (w(t) - w(0)) / 1000, w(t) = (hash(code) + 3t) mod 9 - 4, rounded to its decimals. Trend,
 * ticks and bars are computed from the quote: bar closes walk back from the last price by steps
 * taken from a hash of code, period and bar index. News come from stubs/news.csv.
 */
public final class QuoteServer extends StandInServer {
	static final int VERSION = 3;
	static final int CODE_LENGTH = 6;
	static final long PUSH_MS = 500;
	/** the day's minutes: 09:30-11:30 and 13:00-15:00 Beijing, as UTC minutes of the day */
	static final int OPEN_MINUTE = 90, CLOSE_MINUTE = 420, MINUTES = 240;

	static final class Market {
		int id, type, lotSize, basisType;
	}

	static final class Instrument {
		int market, decimals;
		String code, name, underlying;
		float prevClose, open, last;
		long volume;

		float change() {
			return prevClose == 0 ? 0 : (last - prevClose) / prevClose;
		}

		/** 1 last, 2 change %, 15 change, 7 volume, 8 amount */
		double column(int column) {
			switch (column) {
			case 1: return last;
			case 2: return change();
			case 15: return last - prevClose;
			case 8: return (double) last * volume;
			default: return volume;
			}
		}

		float round(double price) {
			double scale = Math.pow(10, decimals);
			return (float) (Math.round(price * scale) / scale);
		}

		/** the price at push tick t (the tick advances every PUSH_MS while someone is subscribed) */
		float priceAt(int t) {
			return round(last * (1 + (wave(t) - wave(0)) / 1000.0));
		}

		private int wave(int t) {
			return Math.floorMod(code.hashCode() + 3 * t, 9) - 4;
		}
	}

	static final class Category {
		int id, block, headerType;
		String name;
		List<Integer> markets = new ArrayList<>();
		/** the markets of its indices (index categories 3000-3003), sent with its list */
		List<Integer> indexMarkets = new ArrayList<>();
	}

	static final class Article {
		int id, category, market;
		String code, time, title, content;
	}

	private final int capacity;
	private final Map<Integer, Market> markets = new HashMap<>();
	private final List<Instrument> instruments = new ArrayList<>();
	private final List<Category> categories = new ArrayList<>();
	private final List<String[]> notices = new ArrayList<>();
	private final Map<Integer, String> newsCategories = new java.util.LinkedHashMap<>();
	private final List<Article> articles = new ArrayList<>();
	private String channel = "";
	private java.time.LocalDate tradingDay = java.time.LocalDate.now();
	/** push tick: advances every PUSH_MS while someone is subscribed */
	private volatile int tick;
	private final java.util.Timer timer = new java.util.Timer("QuoteServer-push", true);

	public QuoteServer(String host, int port, int capacity) throws IOException {
		super(host, port);
		this.capacity = capacity;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				QuoteServer.class.getResourceAsStream("/stubs/quotes.csv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.trim().split(",");
				if (f[0].equals("M")) {
					Market m = new Market();
					m.id = Integer.parseInt(f[1]);
					m.type = Integer.parseInt(f[2]);
					m.lotSize = Integer.parseInt(f[3]);
					m.basisType = Integer.parseInt(f[4]);
					markets.put(m.id, m);
				} else if (f[0].equals("S")) {
					Instrument s = new Instrument();
					s.market = Integer.parseInt(f[1]);
					s.code = f[2];
					s.name = f[3];
					s.decimals = Integer.parseInt(f[4]);
					s.prevClose = Float.parseFloat(f[5]);
					s.open = Float.parseFloat(f[6]);
					s.last = Float.parseFloat(f[7]);
					s.volume = Long.parseLong(f[8]);
					s.underlying = f.length > 9 ? f[9] : null;
					instruments.add(s);
				} else if (f[0].equals("C")) {
					Category c = new Category();
					c.id = Integer.parseInt(f[1]);
					c.block = Integer.parseInt(f[2]);
					c.headerType = Integer.parseInt(f[3]);
					c.name = f[4];
					for (String m : f[5].split(" ")) {
						c.markets.add(Integer.parseInt(m));
					}
					for (String m : f.length > 6 ? f[6].split(" ") : new String[0]) {
						c.indexMarkets.add(Integer.parseInt(m));
					}
					categories.add(c);
				} else if (f[0].equals("N")) {
					notices.add(new String[] { f[1], f[2] });
				} else if (f[0].equals("H")) {
					channel = f[1];
				} else if (f[0].equals("T")) {
					tradingDay = java.time.LocalDate.parse(f[1], java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
				}
			}
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				QuoteServer.class.getResourceAsStream("/stubs/news.csv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.trim().split(",", 8);
				if (f[0].equals("K")) {
					newsCategories.put(Integer.parseInt(f[1]), f[2]);
				} else if (f[0].equals("A")) {
					Article a = new Article();
					a.id = Integer.parseInt(f[1]);
					a.category = Integer.parseInt(f[2]);
					a.market = Integer.parseInt(f[3]);
					a.code = f[4];
					a.time = f[5];
					a.title = f[6];
					a.content = f[7].replace("\\n", "\n");
					articles.add(a);
				}
			}
		}
		timer.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				push();
			}
		}, PUSH_MS, PUSH_MS);
	}

	/** One connection: its output and what it subscribed to. */
	static final class Client {
		final DataOutputStream out;
		List<Instrument> subscribed = new ArrayList<>();
		int subscribeId;
		/** the price last sent of each subscribed instrument */
		final Map<Instrument, Float> sent = new HashMap<>();

		Client(DataOutputStream out) {
			this.out = out;
		}
	}

	private final List<Client> subscribers = new java.util.concurrent.CopyOnWriteArrayList<>();

	private void push() {
		if (subscribers.isEmpty()) {
			return;
		}
		tick++;
		for (Client c : subscribers) {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			DataOutputStream r = new DataOutputStream(reply);
			synchronized (c.out) {
				List<Instrument> moved = new ArrayList<>();
				for (Instrument s : c.subscribed) {
					Instrument q = now(s);
					if (!Float.valueOf(q.last).equals(c.sent.get(s))) {
						moved.add(q);
						c.sent.put(s, q.last);
					}
				}
				if (moved.isEmpty()) {
					continue;
				}
				try {
					r.writeShort(moved.size());
					for (Instrument s : moved) {
						record(r, s);
					}
					frame(c.out, 61, c.subscribeId, reply.toByteArray());
				} catch (IOException e) {
					subscribers.remove(c);
				}
			}
		}
	}

	@Override
	public void close() throws IOException {
		timer.cancel();
		super.close();
	}

	@Override
	protected void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(new java.io.BufferedOutputStream(socket.getOutputStream()));
		Client client = new Client(out);
		try {
			serve(in, client);
		} finally {
			subscribers.remove(client);
		}
	}

	private void serve(DataInputStream in, Client client) throws IOException {
		DataOutputStream out = client.out;
		while (true) {
			in.readByte();
			in.readUnsignedByte();
			int length = in.readInt();
			int type = in.readUnsignedShort();
			in.readUnsignedShort();
			int id = in.readInt();
			in.readByte();
			if (length < 15 || length > 65535) {
				synchronized (out) {
					error(out, id, 50, "请求长度错误");
				}
				return;
			}
			byte[] body = new byte[length - 15];
			in.readFully(body);
			synchronized (out) {
				if (clientCount() > capacity) {
					error(out, id, 2, "服务器繁忙，请连接其它服务器");
				} else if (type == 10 || type >= 60 && type < 100) {
					try {
						answerMain(client, type, id, new DataInputStream(new java.io.ByteArrayInputStream(body)), body.length);
					} catch (java.io.EOFException e) {
						error(out, id, 50, "请求长度错误");
					}
				} else {
					answer(out, type, id, new DataInputStream(new java.io.ByteArrayInputStream(body)), body.length);
				}
			}
		}
	}

	private void answer(DataOutputStream out, int type, int id, DataInputStream body, int size) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(reply);
		if (type == 153) {
			if (size < 4 || (size - 4) % (CODE_LENGTH + 2) != 0) {
				error(out, id, 50, "请求长度错误");
				return;
			}
			body.readShort();
			body.readShort();
			for (int n = (size - 4) / (CODE_LENGTH + 2); n > 0; n--) {
				int market = body.readShort();
				byte[] code = new byte[CODE_LENGTH];
				body.readFully(code);
				String text = new String(code, StandardCharsets.UTF_8).replace("\0", "").trim();
				for (Instrument s : instruments) {
					if (s.market == market && s.code.equals(text)) {
						record(r, s);
					}
				}
			}
		} else if (type == 50) {
			if (size != 2) {
				error(out, id, 50, "请求长度错误");
				return;
			}
			Market m = markets.get((int) body.readShort());
			if (m == null) {
				error(out, id, 1, "无此市场");
				return;
			}
			r.writeShort(m.id);
			r.writeByte(m.type);
			r.writeShort(m.lotSize);
		} else if (type == 52) {
			if (size != 10) {
				error(out, id, 50, "请求长度错误");
				return;
			}
			int market = body.readShort();
			int marketType = body.readByte();
			int start = body.readShort();
			int count = body.readShort();
			int field = body.readShort();
			int order = body.readByte();
			List<Instrument> list = new ArrayList<>();
			for (Instrument s : instruments) {
				if ((market == 0 || s.market == market) && (marketType == 0 || markets.get(s.market).type == marketType)) {
					list.add(s);
				}
			}
			Comparator<Instrument> by = field == 1 ? Comparator.comparingDouble(Instrument::change)
					: Comparator.comparingLong(s -> s.volume);
			list.sort(order == 0 ? by.reversed() : by);
			List<Instrument> page = list.subList(Math.min(start, list.size()), Math.min(start + count, list.size()));
			r.writeShort(page.size());
			for (Instrument s : page) {
				record(r, s);
			}
		} else {
			error(out, id, 1, "不支持的请求类型" + type);
			return;
		}
		frame(out, type, id, reply.toByteArray());
	}

	private Instrument find(int market, String code) {
		for (Instrument s : instruments) {
			if (s.market == market && s.code.equals(code)) {
				return s;
			}
		}
		return null;
	}

	private static String readText(DataInputStream in) throws IOException {
		byte[] text = new byte[in.readUnsignedShort()];
		in.readFully(text);
		return new String(text, StandardCharsets.UTF_8);
	}

	private static void writeText(DataOutputStream out, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.writeShort(bytes.length);
		out.write(bytes);
	}

	/** reads short market + code; null when there is no such instrument */
	private Instrument readCode(DataInputStream in) throws IOException {
		int market = in.readShort();
		byte[] code = new byte[CODE_LENGTH];
		in.readFully(code);
		return find(market, new String(code, StandardCharsets.UTF_8).replace("\0", "").trim());
	}

	private List<Instrument> readCodes(DataInputStream in, int size) throws IOException {
		int n = in.readShort();
		if (n < 0 || size != 2 + n * (CODE_LENGTH + 2)) {
			throw new java.io.EOFException();
		}
		List<Instrument> list = new ArrayList<>();
		for (; n > 0; n--) {
			Instrument s = readCode(in);
			if (s != null) {
				list.add(s);
			}
		}
		return list;
	}

	/** the instrument as it is now: its price at the current push tick */
	private Instrument now(Instrument s) {
		Instrument q = new Instrument();
		q.market = s.market;
		q.code = s.code;
		q.name = s.name;
		q.decimals = s.decimals;
		q.prevClose = s.prevClose;
		q.open = s.open;
		q.volume = s.volume;
		q.last = s.priceAt(tick);
		return q;
	}

	private void answerMain(Client client, int type, int id, DataInputStream body, int size) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(reply);
		DataOutputStream out = client.out;
		if (type == 10) {
			readText(body);
			writeText(r, channel);
			r.writeShort(notices.size());
			for (String[] n : notices) {
				r.writeInt(Integer.parseInt(n[0]));
				writeText(r, n[1]);
			}
			r.writeShort(categories.size());
			for (Category c : categories) {
				r.writeShort(c.id);
				r.writeByte(c.block);
				r.writeByte(c.headerType);
				writeText(r, c.name);
			}
		} else if (type == 60 || type == 61) {
			List<Instrument> list = readCodes(body, size);
			if (type == 61) {
				client.subscribed = list;
				client.subscribeId = id;
				client.sent.clear();
				for (Instrument s : list) {
					client.sent.put(s, now(s).last);
				}
				if (list.isEmpty()) {
					subscribers.remove(client);
				} else if (!subscribers.contains(client)) {
					subscribers.add(client);
				}
			}
			r.writeShort(list.size());
			for (Instrument s : list) {
				record(r, now(s));
			}
		} else if (type == 62) {
			int id2 = body.readShort(), block = body.readByte(), start = body.readShort(), count = body.readShort();
			int column = body.readByte(), order = body.readByte();
			Category category = null;
			for (Category c : categories) {
				if (c.id == id2 && c.block == block) {
					category = c;
				}
			}
			if (category == null) {
				error(out, id, 1, "无此分类");
				return;
			}
			List<Instrument> list = new ArrayList<>();
			for (Instrument s : instruments) {
				if (category.markets.contains(s.market)) {
					list.add(now(s));
				}
			}
			Comparator<Instrument> by = Comparator.comparingDouble(s -> s.column(column));
			list.sort(order == 0 ? by.reversed() : by);
			List<Instrument> page = list.subList(Math.min(start, list.size()), Math.min(start + count, list.size()));
			r.writeShort(id2);
			r.writeByte(block);
			r.writeShort(list.size());
			r.writeShort(page.size());
			for (Instrument s : page) {
				record(r, s);
			}
			List<Instrument> indexes = new ArrayList<>();
			for (Instrument s : instruments) {
				if (category.indexMarkets.contains(s.market)) {
					indexes.add(now(s));
				}
			}
			r.writeShort(indexes.size());
			for (Instrument s : indexes) {
				record(r, s);
			}
		} else if (type == 63) {
			List<Instrument> underlyings = new ArrayList<>();
			for (Instrument s : instruments) {
				Instrument u = s.underlying == null ? null : find(3, s.underlying);
				if (u != null && !underlyings.contains(u)) {
					underlyings.add(u);
				}
			}
			r.writeShort(underlyings.size());
			for (Instrument u : underlyings) {
				record(r, now(u));
				List<Instrument> options = new ArrayList<>();
				for (Instrument s : instruments) {
					if (u.code.equals(s.underlying)) {
						options.add(s);
					}
				}
				r.writeShort(options.size());
				for (Instrument s : options) {
					record(r, now(s));
				}
			}
		} else if (type >= 64 && type <= 66 || type == 68) {
			Instrument s = readCode(body);
			if (s == null) {
				error(out, id, 1, "无此代码");
				return;
			}
			s = now(s);
			if (type == 64) {
				trend(r, s);
			} else if (type == 65) {
				bars(r, s, body.readByte(), body.readShort(), body.readInt(), body.readShort());
			} else if (type == 68) {
				record(r, s);
				r.writeShort(s.market);
				r.writeByte(markets.get(s.market).type);
				r.writeShort(markets.get(s.market).lotSize);
				// bid and ask: one price step under and over the last; their volumes a tenth of the last two minutes'
				float step = (float) Math.pow(10, -s.decimals);
				r.writeFloat(s.last - step);
				r.writeFloat(s.last + step);
				r.writeInt((int) (minuteVolume(s, MINUTES - 1) / 10));
				r.writeInt((int) (minuteVolume(s, MINUTES - 2) / 10));
				// a future's open interest at the end of its trend and the change on the day (half the day's volume)
				long change = 0;
				for (int i = 0; markets.get(s.market).type == 0 && i < MINUTES; i++) {
					change += minuteVolume(s, i);
				}
				change /= 2;
				r.writeLong(change == 0 ? 0 : s.volume + change);
				r.writeLong(change);
			} else {
				ticks(r, s, body.readShort());
			}
		} else if (type == 67) {
			String text = readText(body).trim().toLowerCase();
			int count = body.readShort();
			List<Instrument> found = new ArrayList<>();
			for (Instrument s : instruments) {
				if (!text.isEmpty() && found.size() < count && (s.code.toLowerCase().startsWith(text) || s.name.contains(text))) {
					found.add(now(s));
				}
			}
			r.writeShort(found.size());
			for (Instrument s : found) {
				record(r, s);
			}
		} else if (type == 70) {
			r.writeShort(newsCategories.size());
			for (Map.Entry<Integer, String> e : newsCategories.entrySet()) {
				r.writeShort(e.getKey());
				writeText(r, e.getValue());
			}
		} else if (type == 71) {
			int category = body.readShort();
			int market = body.readShort();
			byte[] code = new byte[CODE_LENGTH];
			body.readFully(code);
			String text = new String(code, StandardCharsets.UTF_8).replace("\0", "").trim();
			int start = body.readShort(), count = body.readShort();
			List<Article> list = new ArrayList<>();
			for (Article a : articles) {
				if ((category == 0 || a.category == category) && (market == 0 || a.market == market && a.code.equals(text))) {
					list.add(a);
				}
			}
			list.sort(Comparator.comparing((Article a) -> a.time).reversed());
			List<Article> page = list.subList(Math.min(start, list.size()), Math.min(start + count, list.size()));
			r.writeShort(list.size());
			r.writeShort(page.size());
			for (Article a : page) {
				r.writeInt(a.id);
				writeText(r, a.time);
				writeText(r, a.title);
			}
		} else if (type == 72) {
			int article = body.readInt();
			Article found = null;
			for (Article a : articles) {
				if (a.id == article) {
					found = a;
				}
			}
			if (found == null) {
				error(out, id, 1, "无此资讯");
				return;
			}
			byte[] content = found.content.getBytes(StandardCharsets.UTF_8);
			r.writeInt(found.id);
			writeText(r, found.time);
			writeText(r, found.title);
			r.writeInt(content.length);
			r.write(content);
		} else {
			error(out, id, 1, "不支持的请求类型" + type);
			return;
		}
		if (body.available() > 0) {
			error(out, id, 50, "请求长度错误");
			return;
		}
		frame(out, type, id, reply.toByteArray());
	}

	/** a number from 0 to 999 for the code and the two values */
	private static int hash(String code, int a, int b) {
		int h = (code.hashCode() * 31 + a) * 31 + b;
		h ^= h >>> 13;
		h *= 0x5bd1e995;
		h ^= h >>> 15;
		return Math.floorMod(h, 1000);
	}

	/** epoch seconds of the UTC midnight of the trading day daysBack trading days (Mon-Fri) earlier */
	private long dayStart(int daysBack) {
		java.time.LocalDate day = tradingDay;
		for (int i = 0; i < daysBack; i++) {
			do {
				day = day.minusDays(1);
			} while (day.getDayOfWeek().getValue() > 5);
		}
		return day.atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond();
	}

	/** UTC minute of the day of the i-th minute of trading */
	private static int minuteOffset(int i) {
		return i < MINUTES / 2 ? OPEN_MINUTE + i : 300 + i - MINUTES / 2;
	}

	/** the price at the i-th minute of the day: from the open towards the last price, with a wobble */
	private static float minutePrice(Instrument s, int i) {
		double wobble = i == MINUTES - 1 ? 0 : (hash(s.code, i, 1) % 21 - 10) / 2000.0 * s.prevClose;
		return s.round(s.open + (s.last - s.open) * (i + 1) / MINUTES + wobble);
	}

	private static long minuteVolume(Instrument s, int i) {
		return s.volume / MINUTES * (500 + hash(s.code, i, 2)) / 1000;
	}

	private void trend(DataOutputStream r, Instrument s) throws IOException {
		record(r, s);
		r.writeByte(markets.get(s.market).type);
		r.writeInt(Integer.parseInt(tradingDay.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)));
		r.writeShort(OPEN_MINUTE);
		r.writeShort(CLOSE_MINUTE);
		r.writeShort(MINUTES);
		r.writeShort(MINUTES);
		double sum = 0;
		long volume = 0;
		for (int i = 0; i < MINUTES; i++) {
			float price = minutePrice(s, i);
			long v = minuteVolume(s, i);
			sum += (double) price * v;
			volume += v;
			r.writeFloat(price);
			r.writeFloat(volume == 0 ? price : (float) (sum / volume));
			r.writeLong(v);
			r.writeDouble(markets.get(s.market).type == 0 ? s.volume + volume / 2 : (double) price * v);
		}
	}

	private void ticks(DataOutputStream r, Instrument s, int count) throws IOException {
		int n = Math.max(0, Math.min(count, MINUTES));
		r.writeShort(n);
		for (int i = MINUTES - n; i < MINUTES; i++) {
			float price = minutePrice(s, i);
			r.writeInt((int) (dayStart(0) + minuteOffset(i) * 60L + 59));
			r.writeFloat(price);
			r.writeInt((int) (minuteVolume(s, i) / 10));
			r.writeByte(i > 0 && price < minutePrice(s, i - 1) ? 1 : 0);
		}
	}

	/** minutes of a minute period, or 0 for a day period */
	private static int periodMinutes(int periodType, int length) {
		switch (periodType) {
		case 1: return 1;
		case 2: return 5;
		case 3: return 60;
		case 4: return 3;
		case 5: return 15;
		case 6: return 30;
		case 7: return 120;
		case 8: return 240;
		case 9: return Math.max(1, length);
		default: return 0;
		}
	}

	/** trading days of a day period */
	private static int periodDays(int periodType, int length) {
		switch (periodType) {
		case 11: return 5;
		case 20: return 21;
		case 12: return Math.max(1, length);
		default: return 1;
		}
	}

	/** time of bar k (0 newest): a minute bar's last minute, a day bar's 15:00 */
	private long barTime(int minutes, int days, int k) {
		if (minutes > 0) {
			int back = k * minutes;
			int day = back / MINUTES;
			return dayStart(day) + minuteOffset(MINUTES - 1 - back % MINUTES) * 60L;
		}
		return dayStart(k * days) + CLOSE_MINUTE * 60L;
	}

	private void bars(DataOutputStream r, Instrument s, int periodType, int length, int before, int count) throws IOException {
		int minutes = periodMinutes(periodType, length);
		int days = periodDays(periodType, length);
		int first = 0;
		while (before != 0 && first < 5000 && barTime(minutes, days, first) >= before) {
			first++;
		}
		int n = Math.max(0, Math.min(count, 5000 - first));
		// closes walk back from the last price
		double[] close = new double[first + n + 1];
		close[0] = s.last;
		double scale = minutes > 0 ? Math.sqrt(minutes / 240.0) : Math.sqrt(days);
		for (int k = 1; k < close.length; k++) {
			close[k] = close[k - 1] / (1 + (hash(s.code, minutes * 100 + days, k) % 41 - 20) / 1000.0 * scale);
		}
		double volume = minutes > 0 ? (double) s.volume * minutes / MINUTES : (double) s.volume * days;
		r.writeByte(periodType);
		r.writeByte(markets.get(s.market).type);
		r.writeShort(markets.get(s.market).lotSize);
		r.writeShort(n);
		for (int k = first + n - 1; k >= first; k--) {
			double c = s.round(close[k]), o = s.round(close[k + 1]);
			int h = hash(s.code, k, 3);
			r.writeInt((int) barTime(minutes, days, k));
			r.writeFloat((float) o);
			r.writeFloat(s.round(Math.max(o, c) * (1 + h % 7 / 1000.0)));
			r.writeFloat(s.round(Math.min(o, c) * (1 - h % 5 / 1000.0)));
			r.writeFloat((float) c);
			double v = Math.floor(volume * (500 + h) / 1000);
			r.writeDouble(v);
			r.writeDouble(markets.get(s.market).type == 0 ? Math.floor(s.volume * (1000 + h) / 1000.0) : v * c);
		}
	}

	private void record(DataOutputStream r, Instrument s) throws IOException {
		byte[] name = s.name.getBytes(StandardCharsets.UTF_8);
		byte[] code = new byte[CODE_LENGTH];
		byte[] text = s.code.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(text, 0, code, 0, Math.min(text.length, CODE_LENGTH));
		r.writeShort(28 + CODE_LENGTH + name.length);
		r.writeShort(s.market);
		r.write(code);
		r.writeByte(s.decimals);
		r.writeByte(markets.get(s.market).basisType);
		r.writeShort(name.length);
		r.write(name);
		r.writeFloat(s.prevClose);
		r.writeFloat(s.open);
		r.writeFloat(s.last);
		r.writeLong(s.volume);
	}

	private static void error(DataOutputStream out, int id, int errorType, String message) throws IOException {
		byte[] text = message.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream b = new DataOutputStream(body);
		b.writeShort(errorType);
		b.writeShort(text.length);
		b.write(text);
		frame(out, 300, id, body.toByteArray());
	}

	private static void frame(DataOutputStream out, int type, int id, byte[] body) throws IOException {
		out.writeByte(VERSION);
		out.writeByte(0);
		out.writeInt(15 + body.length);
		out.writeShort(type);
		out.writeShort(0);
		out.writeInt(id);
		out.writeByte(0);
		out.write(body);
		out.flush();
	}
}
