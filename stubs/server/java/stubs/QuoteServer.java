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
 * Stand-in for the quote push server, for tests and local runs (not part of the app). It answers
 * each request frame from the instruments and prices in stubs/quotes.csv.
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
 */
public final class QuoteServer extends StandInServer {
	static final int VERSION = 3;
	static final int CODE_LENGTH = 6;

	static final class Market {
		int id, type, lotSize, basisType;
	}

	static final class Instrument {
		int market, decimals;
		String code, name;
		float prevClose, open, last;
		long volume;

		float change() {
			return prevClose == 0 ? 0 : (last - prevClose) / prevClose;
		}
	}

	private final int capacity;
	private final Map<Integer, Market> markets = new HashMap<>();
	private final List<Instrument> instruments = new ArrayList<>();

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
					instruments.add(s);
				}
			}
		}
	}

	@Override
	protected void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(new java.io.BufferedOutputStream(socket.getOutputStream()));
		while (true) {
			in.readByte();
			in.readUnsignedByte();
			int length = in.readInt();
			int type = in.readUnsignedShort();
			in.readUnsignedShort();
			int id = in.readInt();
			in.readByte();
			if (length < 15 || length > 65535) {
				error(out, id, 50, "请求长度错误");
				return;
			}
			byte[] body = new byte[length - 15];
			in.readFully(body);
			if (clientCount() > capacity) {
				error(out, id, 2, "服务器繁忙，请连接其它服务器");
			} else {
				answer(out, type, id, new DataInputStream(new java.io.ByteArrayInputStream(body)), body.length);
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
