/*
 * Handles the authentication server's reply: it stops the auth timeout, detaches the connection's
 * context, parses the XML body and reports rejection or success through ActionTracker events. For
 * a login reply it also spreads the server lists across shared state (quote servers to
 * QuoteServerManager, push servers to TradeConfig and the stock-list cache, trade servers to
 * AppSettings), caches the raw reply, marks authentication passed and hands off to the quote
 * login. The auth field must be set before any packet arrives.
 */
package com.garsanex.chart;

import android.content.Context;

import com.brilaria.util.TradeConfig;
import com.garsanex.chart.model.ServerAddress;
import com.garsanex.chart.protocol.ResponseHeader;
import com.lorsaren.app.ActionTracker;
import com.util.ServerInfo;

import core.client.callback.PacketHandler;
import lib.server.quote.QuoteServerManager;
import lib.storage.prefs.AuthCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 认证应答的处理者<br>
 * 应答 = ResponseHeader（command、id 与请求相同）加 UTF-8 的 XML 包体：
 * <pre>
 * &lt;XMLDATA data="UserAuth" version="1.0"&gt;
 *   &lt;Result Code="0" Msg="登录成功" Mode="0" Seq="1"/&gt;  Code 为 0 表示通过，其它为拒绝；Msg 给用户看
 *   &lt;Quote Na="行情一" Ip="127.0.0.1" Port="9101"/&gt;    行情服务器，0..n 个
 *   &lt;Push Ip="127.0.0.1" Port="9101"/&gt;                推送服务器，0..n 个，第一个为当前使用的
 *   &lt;Trade Na="交易一" Ip="127.0.0.1" Port="9103"/&gt;    交易服务器，0..n 个
 * &lt;/XMLDATA&gt;
 * </pre>
 * 只有登录（command 1）的应答带 Mode（登录模式）、Seq（请求序号）和服务器列表。<br>
 * 收到应答即取消认证超时并隐藏进度（87）；拒绝时发 1128，其它命令通过时发 36，都附带 Msg；登录通过时交给
 * QuoteServerManager 登录行情（49 连接中、3 选择服务器，行情登录后 36）。
 * 登录通过时记下认证状态与服务器列表，并保存应答，供连不上认证服务器时使用。
 *
 */
public final class AuthReplyHandler implements PacketHandler {
	/**
	 * 所服务的认证连接
	 */
	public LoginAuth auth;

	@Override
	public void handlePacket(byte[] body, ResponseHeader header) throws Exception {
		auth.cancelTimeout();
		ActionTracker.track(87);
		// Captured before being cleared so the login branch can still save the reply.
		Context context = auth.context;
		// 已有应答：此后连接断开（RetryTask 等）不再算认证失败（64）
		auth.context = null;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		// A malformed body or a missing Result element ends the method with an exception, after
		// the timeout was already cancelled and the context cleared.
		Element result = (Element) root.getElementsByTagName("Result").item(0);
		String message = result.getAttribute("Msg");
		if (!"0".equals(result.getAttribute("Code"))) {
			ActionTracker.track(message, 1128);
			return;
		}
		if (header.command == 1) {
			AppSettings settings = AppSettings.getInstance();
			settings.loginMode = result.getAttribute("Mode");
			// DOM returns an empty string for an absent attribute, so a missing Seq throws
			// NumberFormatException after loginMode was already set.
			settings.sequence = Integer.parseInt(result.getAttribute("Seq"));

			NodeList list = root.getElementsByTagName("Quote");
			ServerAddress[] quotes = new ServerAddress[list.getLength()];
			for (int i = 0; i < quotes.length; i++) {
				Element e = (Element) list.item(i);
				quotes[i] = new ServerAddress();
				quotes[i].name = e.getAttribute("Na");
				quotes[i].host = e.getAttribute("Ip");
				quotes[i].port = e.getAttribute("Port");
			}
			QuoteServerManager.getInstance().setServerList(quotes);

			list = root.getElementsByTagName("Push");
			JSONArray pushes = new JSONArray();
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				pushes.put(new JSONObject().put("ip", e.getAttribute("Ip")).put("port", e.getAttribute("Port")));
			}
			// Only the first push entry becomes current; with none, the previous pushIP and
			// pushPort stay unchanged.
			if (pushes.length() > 0) {
				TradeConfig.pushIP = pushes.getJSONObject(0).getString("ip");
				TradeConfig.pushPort = pushes.getJSONObject(0).getString("port");
			}
			QuoteSettings.StockListCache cache = TradeConfig.getSharedHelper().stockCache;
			cache.serverJson = pushes.toString();
			cache.save();

			list = root.getElementsByTagName("Trade");
			ArrayList trades = new ArrayList();
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				ServerInfo server = new ServerInfo();
				server.name = e.getAttribute("Na");
				server.setAddress(e.getAttribute("Ip"));
				server.setPort(e.getAttribute("Port"));
				trades.add(server);
			}
			settings.serverList = trades;

			if (context != null) {
				new AuthCache(context).save(body);
			}
			// Set before startLogin so the quote login runs with authentication already marked as
			// passed.
			TradeConfig.authPassed = true;
			// 认证通过，接着登录行情服务器，登录应答到达时才发 36
			QuoteServerManager.getInstance().startLogin(message);
			return;
		}
		// Non-login commands that pass change no settings or server lists.
		ActionTracker.track(message, 36);
	}
}
