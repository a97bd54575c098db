/*
 * Manages the quote-server list and the single current connection. connect closes the old Server,
 * creates a new one, binds it to AppSettings, connects on the calling thread and sends a login
 * request carrying the login name. The Server's reader parses each frame, passes non-login replies
 * to AppSettings, and stores the client info, notices and categories from the login reply.
 * onLoggedIn then completes a login started through connectAsync, and notifyActivity reports a
 * connect failure, a login or an idle connection to the current screen on the main thread.
 */
package lib.server.quote;

import android.os.Handler;
import android.os.Looper;

import base.util.log.Logger;

import com.alvalix.BaseConnection;
import com.alvalix.ConnectionConfig;
import com.alvalix.Packet;
import com.alvalix.SendResult;
import com.alvalix.TcpConnection;
import com.brilaria.util.TradeConfig;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.entity.Category;
import com.garsanex.chart.entity.CategoryManager;
import com.garsanex.chart.model.ClientInfo;
import com.garsanex.chart.model.NoticeInfo;
import com.garsanex.chart.model.ServerAddress;
import com.garsanex.chart.protocol.PacketHeader;
import com.garsanex.chart.protocol.RequestPacket;
import com.lorsaren.ActivityInterface;
import com.lorsaren.app.ActionTracker;

import core.client.callback.QuoteListener;

import lib.util.ChartTypes;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行情服务器：认证应答带回的服务器列表，当前服务器的连接与客户端信息<br>
 * 连上服务器即发登录请求（类型 10，帧为 protocol.PacketHeader）：
 * <pre>
 * 请求包体：文字 用户名
 * 应答包体：文字 渠道；short n 条公告（int 号, 文字）；short n 个行情分类（short 分类号, byte 板块, byte 表头类型, 文字 名称）
 * </pre>
 * 文字 = short 字节数 + UTF-8。登录应答后通知当前界面 onReady，连不上时 onQuoteConnectFailed，
 * 连接断开时 onIdle；其它应答交给 AppSettings。
 *
 */
public final class QuoteServerManager {
	public static final int LOGIN = 10;

	private static QuoteServerManager instance;

	/**
	 * Replaced by setServerList; it is an empty array when no list is set, never null.
	 */
	private ServerAddress[] servers = new ServerAddress[0];

	/**
	 * Index of the server last connected to; setServerList resets it to 0.
	 */
	private int current = 0;

	/**
	 * Never null: both the initial state and shutdown use a placeholder built with an empty
	 * ServerAddress.
	 */
	private Server server = new Server(null);

	/**
	 * 认证通过后正在登录行情（当前服务器的登录应答到达时发 36），及认证应答的文字
	 */
	private boolean loginPending = false;

	/**
	 * Text passed to startLogin; it is handed to the tracker together with action 36 when the
	 * login completes.
	 */
	private String loginMessage = "";

	public static synchronized QuoteServerManager getInstance() {
		if (instance == null) {
			instance = new QuoteServerManager();
		}
		return instance;
	}

	public synchronized void setServerList(ServerAddress[] list) {
		// Does not close the current connection; only later connect calls use the new list.
		servers = list == null ? new ServerAddress[0] : list;
		current = 0;
	}

	public synchronized ServerAddress[] getServerList() {
		return servers;
	}

	/**
	 * 连接当前服务器
	 */
	public boolean connect() {
		return connect(current);
	}

	/**
	 * 断开原连接，连接列表中第 index 个服务器并登录；连不上时返回 false
	 */
	public boolean connect(int index) {
		Server s;
		// The lock covers only the swap of the Server. Connecting and sending happen after it is
		// released, so other synchronized methods are not held up by network I/O.
		synchronized (this) {
			// An out-of-range index returns false before the old connection is touched.
			if (index < 0 || index >= servers.length) {
				return false;
			}
			server.close();
			current = index;
			// The local s keeps pointing at this call's Server even if another connect replaces
			// the field in the meantime.
			s = server = new Server(servers[index]);
		}
		AppSettings.getInstance().bind(s);
		s.connect();
		// On failure, the current screen gets onQuoteConnectFailed through notifyActivity(0).
		if (!s.isConnected()) {
			Logger.info("QuoteServerManager", "连接行情服务器失败：" + s.address.host + ":" + s.address.port);
			notifyActivity(0);
			return false;
		}
		RequestPacket login = new RequestPacket(LOGIN, 0);
		// The body is the login name as short-length text; if writing it fails, false is returned
		// without notifying the screen.
		try {
			AppSettings.writeText(login.body(), AppSettings.getInstance().loginName);
		} catch (IOException e) {
			return false;
		}
		// true only means the request was sent. The login finishes when the reply reaches
		// onPacketReceived.
		return s.send(login);
	}

	/**
	 * 认证通过后登录行情：用户要自选服务器时发 3（登录界面列出服务器，选中后 connectAsync），
	 * 否则连接当前服务器
	 */
	public void startLogin(String message) {
		synchronized (this) {
			loginMessage = message;
		}
		// With chooseQuoteServer set, action 3 leaves the choice of server to the user.
		// loginPending is set later, when the chosen index goes through connectAsync.
		if (TradeConfig.chooseQuoteServer) {
			ActionTracker.track(3);
		} else {
			connectAsync(current);
		}
	}

	/**
	 * 发 49（正在连接）后在后台连接第 index 个服务器并登录，登录应答到达时发 36
	 */
	public void connectAsync(final int index) {
		synchronized (this) {
			// Set before the background connect starts, so the login reply, which arrives on
			// another thread, already finds the flag.
			loginPending = true;
		}
		ActionTracker.track(49);
		// connect blocks on the network, so it runs on the connection thread pool instead of the
		// caller's thread.
		TcpConnection.THREAD_POOL.execute(new Runnable() {
			@Override
			public void run() {
				connect(index);
			}
		});
	}

	/**
	 * 行情登录应答到达：认证后的这次登录由此完成，行情可用，上次会话的列表作废，发 36
	 */
	void onLoggedIn(Server s) {
		String message;
		synchronized (this) {
			// Ignores replies from a Server that has since been replaced, and logins not started
			// through connectAsync. Clearing the flag makes action 36 fire only once per login.
			if (!loginPending || s != server) {
				return;
			}
			loginPending = false;
			message = loginMessage;
		}
		// The flags are set outside the lock, only after the check above has passed.
		ChartTypes.quoteEnabled = true;
		ChartTypes.networkReady = true;
		ChartTypes.loginReady = true;
		core.model.quote.MarketData.reset();
		ActionTracker.track(message, 36);
	}

	public synchronized void disconnect() {
		server.close();
	}

	/**
	 * 断开并丢弃当前服务器
	 */
	public synchronized void shutdown() {
		server.close();
		// The placeholder keeps getCurrentServer non-null, and clearing the flag drops any login
		// still in progress.
		server = new Server(null);
		loginPending = false;
		ChartTypes.quoteEnabled = false;
		ChartTypes.loginReady = false;
	}

	public synchronized Server getCurrentServer() {
		return server;
	}

	/**
	 * 在主线程上通知当前界面：0 连不上，1 已登录，2 连接断开
	 */
	static void notifyActivity(final int state) {
		// Reads the current screen when this is called, not when the Runnable runs; when there is
		// no screen, nothing is posted.
		final ActivityInterface activity = ActionTracker.current;
		if (activity == null) {
			return;
		}
		// Posted to the main looper so the callbacks run on the UI thread. Any state other than 0
		// or 1 is reported as onIdle.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (state == 0) {
					activity.onQuoteConnectFailed(activity, 0);
				} else if (state == 1) {
					activity.onReady();
				} else {
					activity.onIdle();
				}
			}
		});
	}

	/**
	 * 一个行情服务器的连接
	 */
	public static final class Server extends BaseConnection implements QuoteListener {
		public final ServerAddress address;

		/**
		 * volatile because it is written by the thread that reads replies and read by callers of
		 * getClientInfo on other threads.
		 */
		private volatile ClientInfo clientInfo;

		public Server(ServerAddress address) {
			this.address = address == null ? new ServerAddress() : address;
		}

		public QuoteListener getConnection() {
			return this;
		}

		/**
		 * 登录应答带回的客户端信息；未登录时抛出异常
		 */
		public ClientInfo getClientInfo() throws IOException {
			ClientInfo info = clientInfo;
			if (info == null) {
				throw new IOException("未登录行情服务器");
			}
			return info;
		}

		/**
		 * 已连接时发出请求，返回是否发出
		 */
		public boolean send(Packet packet) {
			// Returns false when not connected, or when sendPacket reports anything other than
			// SEND_OK.
			return isConnected() && sendPacket(packet) == SendResult.SEND_OK;
		}

		@Override
		public boolean parseResponse(DataInputStream in) {
			PacketHeader header = new PacketHeader();
			try {
				header.read(in);
				// header.length counts 15 bytes more than the body, so a length of 40 gives a
				// 25-byte body; smaller values reject the frame.
				if (header.length < 15) {
					return false;
				}
				byte[] body = new byte[header.length - 15];
				// readFully blocks until the whole body has arrived; an early end of stream throws
				// IOException, and the method returns false.
				in.readFully(body);
				onPacketReceived(body, header);
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public boolean onPacketReceived(byte[] data, PacketHeader header) {
			// Every reply other than the login reply goes to AppSettings and counts as handled.
			if (header.info.type != LOGIN) {
				AppSettings.getInstance().onReply(data, header);
				return true;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			try {
				ClientInfo info = new ClientInfo();
				info.channel = AppSettings.readText(in);
				List notices = new ArrayList();
				// A count of zero or below yields an empty list.
				for (int n = in.readShort(); n > 0; n--) {
					NoticeInfo notice = new NoticeInfo();
					notice.id = in.readInt();
					notice.text = AppSettings.readText(in);
					notices.add(notice);
				}
				List<Category> categories = new ArrayList<Category>();
				for (int n = in.readShort(); n > 0; n--) {
					Category c = new Category();
					c.id = in.readShort();
					c.block = in.readByte();
					c.headerType = in.readByte();
					c.name = AppSettings.readText(in);
					categories.add(c);
				}
				// Categories and notices are replaced only after the whole reply has parsed.
				// clientInfo is set last, so getClientInfo keeps throwing if any read fails.
				CategoryManager.getInstance().setCategories(categories);
				AppSettings.getInstance().notices = notices;
				clientInfo = info;
			} catch (IOException e) {
				Logger.error("QuoteServerManager", "登录应答有误", e);
				return false;
			}
			// Runs for every valid login reply. onLoggedIn decides whether action 36 is sent, but
			// the screen receives onReady each time.
			getInstance().onLoggedIn(this);
			notifyActivity(1);
			return true;
		}

		@Override
		protected ConnectionConfig createConfig() {
			ConnectionConfig config = new ConnectionConfig();
			// A single address, taken from this Server's own ServerAddress.
			config.hosts = new String[] { address.host };
			config.ports = new String[] { address.port };
			config.looping = false;
			config.soTimeout = 0;
			return config;
		}

		@Override
		public String[] getServerNames() {
			return new String[] { address.name };
		}

		@Override
		public void onIdle() {
			// The connection's idle callback reaches the screen as onIdle.
			notifyActivity(2);
		}

		@Override
		public void onConnectionReady() {
		}

		@Override
		public void run() {
			connect();
		}

		@Override
		public void onConnectionLost() {
		}

		@Override
		public boolean isPushEnabled() {
			return isConnected();
		}

		@Override
		public void updateData(HashMap map) {
		}

		@Override
		public HashMap getPacketMap(int id) {
			return null;
		}

		/**
		 * 关闭连接，不再重连
		 */
		@Override
		public void disconnect() {
			close();
		}

		/**
		 * 关闭连接并丢弃登录信息
		 */
		@Override
		public void reset() {
			// Once cleared, getClientInfo throws until the next login reply arrives.
			clientInfo = null;
			close();
		}
	}
}
