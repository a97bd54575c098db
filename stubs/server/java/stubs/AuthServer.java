package stubs;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the auth server, for tests and local runs (not part of the app). One request per
 * connection, one reply; a connection that sends nothing (a latency probe) is just closed.
 *
 * Frames both ways, big-endian: int body length, short command, short format (1 = UTF-8 XML),
 * int id; then the body. The reply echoes command and id.
 * - 1 login, &lt;Auth Na Pa …/&gt;: name and password must match an account.
 * - 4 change password, &lt;ChPass Na Pa NPa/&gt;: the old password must match; NPa replaces it.
 * - 7 register, &lt;RegUser Phone sms/&gt;: the SMS code is the last four digits of the phone number;
 *   the new account is named by the phone number, its password is the SMS code.
 * Reply: &lt;XMLDATA data="UserAuth" version="1.0"&gt;&lt;Result Code Msg/&gt;&lt;/XMLDATA&gt;, Code 0 accepted, 1 refused.
 * A good login also carries Mode="0", Seq (counts logins) and the servers of this machine's stand-ins
 * (settings host and quote.port): &lt;Quote Na Ip Port/&gt; and &lt;Push Ip Port/&gt;, plus &lt;Trade Na Ip Port/&gt;
 * when trade.port is set (one per port where it is a comma-separated list).
 * Accounts come from stubs/auth-accounts.properties; changes live as long as the server.
 */
public final class AuthServer extends StandInServer {
	private final Properties settings;
	private final Properties accounts = new Properties();
	private int logins;

	public AuthServer(Properties settings, int port) throws IOException {
		super(settings.getProperty("host"), port);
		this.settings = settings;
		try (InputStream in = AuthServer.class.getResourceAsStream("/stubs/auth-accounts.properties")) {
			accounts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
	}

	@Override
	protected void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int length;
		try {
			length = in.readInt();
		} catch (EOFException probe) {
			return;
		}
		int command = in.readUnsignedShort();
		in.readUnsignedShort();
		int id = in.readInt();
		byte[] body = new byte[length];
		in.readFully(body);
		Element request;
		try {
			request = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body)).getDocumentElement().getElementsByTagName("*").item(0);
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] reply = ("<XMLDATA data=\"UserAuth\" version=\"1.0\">" + answer(command, request) + "</XMLDATA>")
				.getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeInt(reply.length);
		out.writeShort(command);
		out.writeShort(1);
		out.writeInt(id);
		out.write(reply);
		out.flush();
	}

	private synchronized String answer(int command, Element request) {
		String name = request.getAttribute("Na");
		boolean known = request.getAttribute("Pa").equals(accounts.getProperty(name));
		if (command == 1) {
			if (!known) {
				return result(1, "用户名或密码错误");
			}
			String host = settings.getProperty("host");
			String quote = settings.getProperty("quote.port");
			String[] trades = settings.getProperty("trade.port", "").split(",");
			StringBuilder reply = new StringBuilder("<Result Code=\"0\" Msg=\"登录成功\" Mode=\"0\" Seq=\"" + (++logins) + "\"/>"
					+ "<Quote Na=\"行情(本机)\" Ip=\"" + host + "\" Port=\"" + quote + "\"/>"
					+ "<Push Ip=\"" + host + "\" Port=\"" + quote + "\"/>");
			for (int i = 0; i < trades.length && !trades[i].isEmpty(); i++) {
				reply.append("<Trade Na=\"交易" + (trades.length > 1 ? String.valueOf(i + 1) : "") + "(本机)\" Ip=\"" + host
						+ "\" Port=\"" + trades[i].trim() + "\"/>");
			}
			return reply.toString();
		} else if (command == 4) {
			if (!known) {
				return result(1, "原密码错误");
			}
			accounts.setProperty(name, request.getAttribute("NPa"));
			return result(0, "密码修改成功");
		} else if (command == 7) {
			String phone = request.getAttribute("Phone");
			String sms = request.getAttribute("sms");
			if (accounts.containsKey(phone)) {
				return result(1, "该手机号已注册");
			}
			if (phone.length() < 4 || !sms.equals(phone.substring(phone.length() - 4))) {
				return result(1, "验证码错误");
			}
			accounts.setProperty(phone, sms);
			return result(0, "注册成功");
		}
		return result(1, "不支持的请求");
	}

	private static String result(int code, String message) {
		return "<Result Code=\"" + code + "\" Msg=\"" + message + "\"/>";
	}
}
