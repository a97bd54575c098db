package com.brilaria.session;

import static org.junit.Assert.*;

import android.os.Message;

import com.brilaria.util.TradeConfig;
import com.lorsaren.ActivityInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandIns;
import stubs.TradeServer;

/**
 * 交易会话：测试界面代替交易页面调用 TradeManager，收总线消息；对端为本机的交易替身服务器
 */
@RunWith(RobolectricTestRunner.class)
public class TradeManagerTest {

	public static class TradePage extends ActivityInterface {
		final List<Message> got = new ArrayList<Message>();

		@Override
		protected void handleUiMessage(Message msg) {
			got.add(Message.obtain(msg));
			super.handleUiMessage(msg);
		}
	}

	TradeServer server;
	TradePage page;
	TradeManager trade;

	@Before
	public void setUp() throws Exception {
		TradeConfig.KEEP_LIVE = 30;
		server = start("120");
		page = Robolectric.buildActivity(TradePage.class).setup().get();
		trade = TradeManager.getInstance();
	}

	@After
	public void tearDown() throws Exception {
		trade.connection.close();
		server.close();
	}

	static TradeServer start(String idle) throws Exception {
		Properties settings = StandIns.settings();
		settings.setProperty("trade.idle", idle);
		TradeServer server = new TradeServer(settings, 0);
		server.start();
		return server;
	}

	/** 如交易登录界面：关闭原连接、重置，再登录 */
	void login(String account, String password) {
		String port = String.valueOf(server.getPort());
		trade.connection.close();
		trade.reset();
		trade.setLoginInfo(new String[] { account, password, port, "127.0.0.1", port });
	}

	/** 等界面收到消息码 code，返回该消息（其前的消息一并取走） */
	Message await(int code) throws Exception {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			for (int n = 0; n < page.got.size(); n++) {
				if (page.got.get(n).arg1 == code) {
					Message msg = page.got.get(n);
					page.got.subList(0, n + 1).clear();
					return msg;
				}
			}
			Thread.sleep(25);
		}
		fail("no message " + code);
		return null;
	}

	String text(int code) throws Exception {
		return (String) await(code).obj;
	}

	ResponseMessage reply(int code) throws Exception {
		return (ResponseMessage) await(code).obj;
	}

	void loggedIn() throws Exception {
		login("80001", "111111");
		await(34823);
	}

	@Test
	public void login() throws Exception {
		login("80001", "111111");
		assertEquals("账号密码验证成功...", text(34838));
		assertEquals("正在获取账号信息...", text(34839));
		await(34823);
		assertTrue(trade.connected);
		assertNotEquals("0", TradeManager.sessionKey);
		assertEquals("张三", trade.accountName);
		assertTrue(trade.containsConditionOrder());
		trade.selectSeat("1");
		assertEquals("DCE", trade.exchangeType);
	}

	@Test
	public void settlementStatement() throws Exception {
		loggedIn();
		trade.queryStatement();
		String statement = text(34822);
		assertTrue(statement, statement.contains("80001") && statement.contains("rb2705 多 10 手"));
	}

	@Test
	public void orderFillsThenOpenOrderCancelled() throws Exception {
		loggedIn();
		trade.queryFund();
		double before = Double.parseDouble(reply(504).getValue("enable_balance", 0));
		trade.selectSeat("0");
		// 螺纹 rb2705 最新价 3588：限价 3590 买入即成交
		trade.placeEntrustOrder("3590", "rb2705", "2", "0", "0");
		assertTrue(text(6501).startsWith("委托发送成功\n委托号为:"));
		trade.queryHolding("rb2705");
		ResponseMessage holding = reply(503);
		assertEquals("12", holding.getValue("current_amount", 0));
		trade.clearCancelMode();
		trade.queryFund();
		double after = Double.parseDouble(reply(504).getValue("enable_balance", 0));
		// 保证金 3590 × 2 × 10 × 10%，成交价高于最新价的浮亏 2 × 2 × 10
		assertEquals(before - 7180 - 40, after, 0.001);

		// 限价 3500 买入不成交，挂单可撤
		trade.placeEntrustOrder("3500", "rb2705", "1", "0", "0");
		String no = text(6501).split(":")[1];
		trade.queryCancelableAll();
		ResponseMessage open = reply(508);
		assertEquals(1, open.getRecordCount());
		assertEquals(no, open.getValue("entrust_no", 0));
		trade.cancelOrder(new String[] { no, "", "", "rb2705", "", "", "", "", "SHFE", "", open.getValue("sys_no", 0) });
		assertEquals("撤单成功，委托号:" + no, text(6501));
		trade.queryCancelableAll();
		assertEquals("当前没有可撤单！", text(6506));
		assertTrue(reply(508).isEmpty());
	}

	@Test
	public void openableAmount() throws Exception {
		loggedIn();
		trade.queryFund();
		double enable = Double.parseDouble(reply(504).getValue("enable_balance", 0));
		trade.selectSeat("0");
		trade.queryOpenableAmount("rb2705", "3588", 0);
		assertEquals(String.valueOf((int) Math.floor(enable / 3588)), text(34820));
		assertEquals(310, await(310).arg1);
	}

	@Test
	public void bankTransferAndHistory() throws Exception {
		loggedIn();
		trade.bankQueryMode = 1;
		trade.queryBankAccounts();
		await(34836);
		assertEquals(2, trade.bankAccounts.length);
		assertEquals("工商银行", trade.bankAccounts[0][2]);
		trade.transferFunds("1", 0, "8888", "111111", "1000");
		String done = text(6501);
		assertTrue(done, done.startsWith("操作成功，请查询转帐流水，流水号:"));
		trade.bankQueryMode = 0;
		trade.queryBankAccounts();
		ResponseMessage history = reply(603);
		assertEquals(1, history.getRecordCount());
		assertEquals(done.split(":")[1], history.getValue("serial_no", 0));
		assertEquals("1000.00", history.getValue("occur_balance", 0));
	}

	@Test
	public void conditionOrderAddListDelete() throws Exception {
		loggedIn();
		trade.selectSeat("0");
		// 最新价 3588 ≥ 3600 时以 3605 买入开仓 1 手
		trade.placeConditionOrder(new String[] { "rb2705", "0", "3605", "1", "B", "0", "1", "3600" });
		String condNo = reply(701).getValue("cond_no", 0);
		trade.queryUntriggeredConditions();
		ResponseMessage list = reply(808);
		await(1112);
		assertEquals(condNo, list.getValue("cond_no", 0));
		trade.deleteConditionOrder("rb2705", condNo, list.getValue("sys_no", 0), "SHFE");
		assertEquals(condNo, reply(702).getValue("cond_no", 0));
		trade.queryUntriggeredConditions();
		assertEquals("当前没有未触发条件单数据！", text(6506));
	}

	@Test
	public void changePasswordThenLogout() throws Exception {
		login("80004", "222222");
		assertEquals("系统将于今晚22:00维护", text(34868));
		await(34823);
		trade.changePassword("222222", "333333");
		Message changed = await(6001);
		assertEquals(0, changed.what);
		assertEquals("密码修改成功", changed.obj);
		trade.sendHeartbeat();
		await(5);
		trade.logout();
		assertEquals("已退出交易", text(34851));
		login("80004", "333333");
		await(34823);
	}

	@Test
	public void keepAliveHoldsTheLink() throws Exception {
		server.close();
		server = start("2");
		TradeConfig.KEEP_LIVE = 1;
		loggedIn();
		TradeConfig.dataReady = true;
		trade.queryFund();
		await(504);
		// 替身关闭空闲 2 秒的连接；每秒的心跳使连接不断，没有重连后的刷新通知
		Thread.sleep(3500);
		ShadowLooper.idleMainLooper();
		int beats = 0;
		for (Message msg : page.got) {
			assertNotEquals(34854, msg.arg1);
			beats += msg.arg1 == 5 ? 1 : 0;
		}
		TradeConfig.dataReady = false;
		assertTrue(beats >= 2);
	}

	@Test
	public void droppedLinkReconnects() throws Exception {
		server.close();
		server = start("1");
		loggedIn();
		TradeConfig.dataReady = true;
		trade.queryHoldingPage();
		await(503);
		// 替身关闭空闲 1 秒的连接，客户端重连并以心跳恢复会话，页面收到刷新通知
		await(5);
		await(34854);
		assertTrue(trade.connected);
		trade.queryHoldingPage();
		await(503);
		TradeConfig.dataReady = false;
	}

	@Test
	public void refusals() throws Exception {
		login("80001", "bad");
		assertEquals("账号或密码错误", text(34866));
		login("80002", "123456");
		assertEquals("您的密码过于简单，请修改密码！", text(34869));
		login("80003", "000000");
		await(34870);
		assertFalse(trade.connected);
		trade.changePassword("999999", "444444");
		Message wrong = await(6001);
		assertEquals(1, wrong.what);
		assertEquals("原密码错误", wrong.obj);

		loggedIn();
		trade.selectSeat("0");
		trade.placeEntrustOrder("3588", "rb2705", "2000", "0", "0");
		assertEquals("可用资金不足", text(6503));
		trade.placeEntrustOrder("3588", "rb2705", "11", "1", "1");
		assertEquals("可平仓数量不足", text(6503));
		trade.bankQueryMode = 1;
		trade.queryBankAccounts();
		await(34836);
		trade.transferFunds("1", 0, "0000", "111111", "1000");
		assertEquals("银行密码错误", text(6503));
	}

	@Test
	public void lostSessionLogsInAgain() throws Exception {
		loggedIn();
		server.close();
		trade.connection.close();
		// 服务器重启：原会话不再有效，查询得到 -1 后重新登录
		server = start("120");
		trade.connection.setServer("127.0.0.1", String.valueOf(server.getPort()));
		trade.queryFund();
		await(34304);
		await(34823);
		trade.queryFund();
		await(504);
	}

	@Test
	public void malformedAndPartialReplies() throws Exception {
		final ServerSocket fake = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread() {
			@Override
			public void run() {
				try (Socket first = fake.accept()) {
					skipFrame(first.getInputStream());
					reply(first.getOutputStream(), "abc");
					skipFrame(first.getInputStream());
					reply(first.getOutputStream(), "99\u00010\u00010\u0001\u00010\u00010");
					skipFrame(first.getInputStream());
					first.getOutputStream().write(" \r\nContent-Length:40\r\n\r\n99".getBytes(StandardCharsets.US_ASCII));
					first.getOutputStream().flush();
				} catch (Exception e) {
				}
				try (Socket second = fake.accept()) {
					skipFrame(second.getInputStream());
					reply(second.getOutputStream(), "99\u00010\u00010\u0001\u00010\u00010");
					second.getInputStream().read();
				} catch (Exception e) {
				}
			}
		};
		thread.start();
		try {
			trade.connection.close();
			trade.reset();
			trade.ready = true;
			trade.connected = true;
			TradeConfig.dataReady = true;
			TradeManager.sessionKey = "654321";
			trade.connection.clearQueue();
			trade.connection.setServer("127.0.0.1", String.valueOf(fake.getLocalPort()));
			// 无法解析的应答被略过，排队的下一个请求照常发出
			trade.sendHeartbeat();
			trade.sendHeartbeat();
			await(5);
			// 不完整的帧：连接断开后重连，心跳应答后页面刷新
			trade.queryFund();
			await(5);
			await(34854);
		} finally {
			TradeConfig.dataReady = false;
			fake.close();
		}
	}

	static void skipFrame(InputStream in) throws Exception {
		int length = 0;
		StringBuilder line = new StringBuilder();
		for (int b; (b = in.read()) >= 0;) {
			if (b == '\n') {
				if (line.length() == 0) {
					break;
				}
				if (line.toString().startsWith("Content-Length:")) {
					length = Integer.parseInt(line.substring(15));
				}
				line.setLength(0);
			} else if (b != '\r') {
				line.append((char) b);
			}
		}
		in.readNBytes(length);
	}

	static void reply(OutputStream out, String body) throws Exception {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		out.write((" \r\nContent-Length:" + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(bytes);
		out.flush();
	}
}
