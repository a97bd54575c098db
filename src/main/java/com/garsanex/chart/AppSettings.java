/*
 * Process-wide quote session. Request methods encode a binary body into a RequestPacket whose
 * header id is the reply event, and send it over the bound QuoteServerManager.Server; onReply
 * decodes each reply on the connection thread by packet type and posts the result through
 * ActionTracker under that same event. Shared state read by screens (chartState, optionData,
 * ticks, trend, info lists) is filled here, with chart and option data swapped on the main thread
 * through mainHandler. Many requests use the current series from SymbolNavigator, so one must be
 * selected first. Trade screens also go through here: dispatchContract and the CONTRACT and SEARCH
 * replies pass OrderInfo objects to TradeManager.
 */
package com.garsanex.chart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import base.data.push.PushMessage;
import base.util.log.Logger;

import com.brilaria.session.OrderInfo;
import com.brilaria.session.TradeManager;
import com.core.quote.AppConfig;
import com.garsanex.chart.entity.Category;
import com.garsanex.chart.entity.CategoryInfo;
import com.garsanex.chart.entity.CategoryManager;
import com.garsanex.chart.model.KlineBar;
import com.garsanex.chart.model.KlineData;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.NoticeInfo;
import com.garsanex.chart.model.PathBuilder;
import com.garsanex.chart.model.QuoteInfo;
import com.garsanex.chart.model.StockCode;
import com.garsanex.chart.model.TabInfo;
import com.garsanex.chart.model.TickDeal;
import com.garsanex.chart.protocol.ErrorPacket;
import com.garsanex.chart.protocol.PacketBody;
import com.garsanex.chart.protocol.PacketHeader;
import com.garsanex.chart.protocol.ProtocolConfig;
import com.garsanex.chart.protocol.RequestPacket;
import com.lorsaren.app.ActionTracker;
import com.market.trend.DayTrend;

import common.util.Codec;
import core.client.callback.QuoteListener;
import core.model.info.Article;
import core.model.info.InfoList;
import core.model.info.InfoManager;
import core.model.info.InfoResponse;
import core.model.quote.SelfSymbolManager;
import core.model.quote.SymbolListResult;
import core.model.quote.TaxisBuilder;
import core.model.quote.TrendDataApplier;
import lib.app.navigation.SymbolNavigator;
import lib.server.quote.QuoteServerManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 行情会话，每个进程一份<br>
 * 请求经主行情连接（QuoteServerManager 的当前服务器）发出，帧为 protocol.PacketHeader，包头 id 为应答送往界面的事件码，
 * 应答原样带回。代码 = short 市场 + ProtocolConfig.codeLength 字节代码；文字 = short 字节数 + UTF-8；行情记录见 PacketBody。
 * <pre>
 * 类型 请求包体                                         应答包体                                           事件（payload）
 *  60  short n, n 个代码                                short n, n 条行情记录（没有的代码不返回）                1004 自选、1008 推送请求、5000 载入证券（KlineSeries 列表）
 *  61  同上，n 为 0 时停止推送                            同上；之后行情有变动时再推送变动的记录                   1009（KlineSeries 列表）
 *  62  short 分类, byte 板块, short 起始, short 数量,     short 分类, byte 板块, short 总数, short n, 记录          1007（SymbolListResult）
 *      byte 排序列（TaxisBuilder 的列代码）, byte 0 降序  short m, m 条该分类的指数记录（指数分类才有）            有指数时再发 1012（PushMessage）
 *  63  无                                               short n 个标的，每个：记录, short m, m 条期权记录          1123（数据在 optionData）
 *  64  代码                                             记录, byte 市场类别, int 日期 yyyyMMdd, short 开盘分钟,    1506（DayTrend）
 *                                                       short 收盘分钟, short 全天分钟数, short n, n ×（float 价, float 均价, long 量, double 额）
 *  65  代码, byte 周期类型, short 自定义长度,             byte 周期类型, byte 市场类别, short 每手数量, short n,      1506 载入（ChartState）、1509 更早的K线
 *      int 时间（0 为最新，否则取更早的）, short 数量       n ×（int 时间, float 开, 高, 低, 收, double 量, double 额），从旧到新
 *  66  代码, short 数量                                  short n, n ×（int 时间, float 价, int 量, byte 0 买 1 卖）    1510（TickDeal 列表）
 *  67  文字 代码或名称, short 数量                       short n, n 条行情记录（代码以之开头或名称含之）          1010（KlineSeries 列表）；300 平仓合约的市场（见 dispatchContract）
 *  68  代码                                             记录, short 市场, byte 市场类别, short 每手数量,             1511（KlineSeries，市场信息在 StockRepository）；302、303 连同买卖价、
 *                                                       float 买价, float 卖价, int 买量, int 卖量,             买卖量、持仓与差额交给交易会话
 *                                                       long 持仓量, long 当日增减（期货才有，其余为 0）
 *  70  无                                               short n, n ×（short 分类号, 文字）                        4001（分类名称列表）
 *  71  short 资讯分类（0 全部）, 代码（市场 0 不限）, short 起始, short 数量 short 总数, short n, n ×（int 号, 文字 时间, 文字 标题）     4005/4006（InfoResponse）
 *  72  int 资讯号                                        int 号, 文字 时间, 文字 标题, int 字节数, UTF-8 正文       4007（InfoResponse）
 * 300  错误应答：short 错误类型, 文字                                                                            请求的事件，payload 为 null，并提示错误信息
 * </pre>
 * 行情（60）与分时（64）的应答之后发 1664（同步推送）：前台界面随之订阅它显示的证券（61），推送的行情也写到当前证券上。
 * 期货（市场类别 0、20，见 getMarketKind）的“额”为持仓量。
 * 时间为 KlineRecord.set 可解析的秒数。应答在连接线程上解析，界面数据（K线、期权表）在主线程上更新，再经 ActionTracker 发给界面。
 *
 */
public final class AppSettings {
	private static AppSettings instance;

	private AppSettings() {
	}

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/**
	 * 取消进行中的登录：交易会话未进入交易时，丢弃其后的应答并断开交易连接
	 */
	public void cancelLogin() {
		// Acts only while the trade session is not open; the queue is cleared before closing, so
		// requests still waiting are dropped rather than sent on a later link.
		TradeManager trade = TradeManager.getInstance();
		if (!com.brilaria.util.TradeConfig.OPEN_TRADE) {
			trade.ready = false;
			trade.connection.clearQueue();
			trade.connection.close();
		}
	}

	/**
	 * 认证应答带回的交易服务器（com.util.ServerInfo）
	 */
	public List serverList = new ArrayList();

	/**
	 * 登录模式，"1" 提示升级
	 */
	public String loginMode = "";

	/**
	 * 认证应答带回的请求序号
	 */
	public int sequence = 0;

	/**
	 * 登录界面载入的缓存行情列表
	 */
	public com.garsanex.chart.stock.QuoteItem[] quoteItems = new com.garsanex.chart.stock.QuoteItem[0];

	/**
	 * 当前证券、周期的K线图状态
	 */
	public ChartState chartState = new ChartState();

	/**
	 * 市场类别：1 为期货类（成交量不换算为手，显示持仓量），其余为 0
	 */
	public static int getMarketKind(byte marketType) {
		return marketType == 0 || marketType == 20 ? 1 : 0;
	}

	/**
	 * Packet types shared by request and reply; the reply header's type selects the branch in
	 * onReply.
	 */
	public static final int QUOTES = 60, SUBSCRIBE = 61, SYMBOL_LIST = 62, OPTION_LIST = 63, TREND = 64, BARS = 65, TICKS = 66, SEARCH = 67, CONTRACT = 68,
			INFO_CATEGORIES = 70, INFO_LIST = 71, ARTICLE = 72, ERROR = 300;

	/**
	 * 列表的列：名称、最新价、涨跌幅、涨跌、成交量、成交额（见 TaxisBuilder）
	 */
	static final byte[] COLUMNS = new byte[] { 0, 1, 2, 15, 7, 8 };

	/**
	 * 一次载入的K线数与分类列表的证券数
	 */
	static final int BAR_COUNT = 200, LIST_COUNT = 100;

	/**
	 * 应用的 Context，init(Context) 时设置
	 */
	public Context context;

	/**
	 * 已绑定的行情连接，未登录时为未连接的服务器
	 */
	public QuoteListener connection = new QuoteServerManager.Server(null);

	/**
	 * 行情登录用的用户名、密码
	 */
	public String loginName = "";

	public String loginPassword = "";

	/**
	 * 登录行情服务器时收到的公告（NoticeInfo）
	 */
	public List notices = new ArrayList();

	/**
	 * 用户来自的行情首页分类（34816 分类排行，29184 期权）
	 */
	public int pageType = 0;

	/**
	 * 当前显示的页面类型，推送发往该页面
	 */
	public int currentPageType = 0;

	/**
	 * 分类列表按哪一列排序（TaxisBuilder 的列代码）及次序（0 降序）
	 */
	public int sortColumn = 2;

	public int sortOrder = 0;

	/**
	 * 期权标的与各标的的期权
	 */
	public final OptionData optionData = new OptionData();

	/**
	 * 当前证券当天的分时走势
	 */
	public DayTrend trend = null;

	/**
	 * 当前证券的分笔成交（TickDeal），始终是同一个列表
	 */
	public final List ticks = new ArrayList();

	/**
	 * 自选股有增删
	 */
	public boolean selfChanged = false;

	/**
	 * 启动时需同步推送自选股行情
	 */
	public boolean syncRequired = false;

	private boolean syncEnabled = false;

	/**
	 * Main-looper handler used where reply data replaces structures that screens read.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 最近请求资讯列表的证券
	 */
	private KlineSeries infoSymbol = new KlineSeries();

	/**
	 * 最近的分类列表请求：分类、板块、事件
	 */
	private int[] lastList = null;

	/**
	 * options and groups are parallel: groups.get(i) holds the options of underlying
	 * options.get(i), and onReply replaces both together on the main thread.
	 */
	public static final class OptionData {
		private final ArrayList options = new ArrayList();

		private final ArrayList groups = new ArrayList();

		private int selectedIndex = 0;

		/**
		 * 期权标的（KlineSeries），始终是同一个列表
		 */
		public ArrayList getOptionList() {
			return options;
		}

		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		/**
		 * 所选标的的期权（KlineSeries）
		 */
		public List getSelectedOptions() {
			// An out-of-range index, including any index before the first reply, yields a new
			// empty list instead of failing.
			return selectedIndex >= 0 && selectedIndex < groups.size() ? (List) groups.get(selectedIndex) : new ArrayList();
		}
	}

	public void init(Context context) {
		// Keeps the application context, not the caller's, so the stored context outlives any
		// single activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * 绑定行情连接
	 */
	public void bind(QuoteListener conn) {
		connection = conn;
	}

	/**
	 * 登录时的准备：行情数据在主界面打开各页时才请求，这里没有要预先准备的
	 */
	public void prepare() {
	}

	/**
	 * 行情服务器管理断开了当前服务器：绑定的正是它时解除绑定
	 */
	public void release(QuoteServerManager manager) {
		// Compares by identity, so releasing some other server leaves the binding alone; later
		// send() calls then go to an unconnected Server.
		if (connection == manager.getCurrentServer()) {
			connection = new QuoteServerManager.Server(null);
		}
	}

	/**
	 * 当前证券的设置（个股详情）
	 */
	public final AppConfig config = new AppConfig();

	/**
	 * 打开个股详情：当前页面从走势开始
	 */
	public void init() {
		currentPageType = 33792;
	}

	/**
	 * 个股详情的交易按钮可用：已登录交易时打开交易页，未登录时打开交易登录
	 */
	public boolean isTradeReady() {
		return true;
	}

	/**
	 * 资讯页是否有还在等待的请求（资讯在页面显示时各自请求，详情界面不等待）
	 */
	public boolean hasPendingOrder() {
		return false;
	}

	/**
	 * 登录时的最新公告，没有公告时为空公告
	 */
	public NoticeInfo getLatestNotice() {
		List list = notices;
		// The last notice in arrival order counts as the latest.
		return list.isEmpty() ? new NoticeInfo() : (NoticeInfo) list.get(list.size() - 1);
	}

	/**
	 * 登录时收到的公告（ActivityInterface.getAppData 的公告数据）
	 */
	public AppSettings getNoticeData() {
		return this;
	}

	public List getNoticeList() {
		return notices;
	}

	/**
	 * 行情设置（交易会话也用）
	 */
	public MarketSettings getMarketSettings() {
		return com.brilaria.util.TradeConfig.getSharedHelper().marketSettings;
	}

	/**
	 * 打开时订阅自选股的行情推送
	 */
	public void setSyncEnabled(boolean enabled) {
		syncEnabled = enabled;
		if (enabled) {
			// Enabling subscribes all current self-selected codes at once; disabling only clears
			// the flag and sends nothing.
			subscribe(SelfSymbolManager.getInstance().getCodes(), 9);
		}
	}

	public boolean isSyncEnabled() {
		return syncEnabled;
	}

	/**
	 * 记下当前显示的页面类型
	 */
	public void setCurrentPageType(int type) {
		currentPageType = type;
	}

	/**
	 * 来自的行情首页分类：29184 为期权
	 */
	public int getPageCategory() {
		return pageType;
	}

	public void setSelfChanged(boolean changed) {
		selfChanged = changed;
	}

	/**
	 * 标签对应的分类（groupId）与板块（categoryId）；行情服务器未下发的标签为沪深（0, 1）
	 */
	public TabInfo getTabInfo(String title) {
		TabInfo tab = new TabInfo();
		Category c = CategoryManager.getInstance().findByName(title);
		if (c != null) {
			tab.groupId = c.id;
			tab.categoryId = c.block;
		}
		return tab;
	}

	// ---------------------请求-----------------------//

	private boolean send(RequestPacket packet) {
		QuoteListener conn = connection;
		// Only a QuoteServerManager.Server binding can send; any other listener counts as not
		// connected, and the request is logged and dropped, not retried.
		boolean sent = conn instanceof QuoteServerManager.Server && ((QuoteServerManager.Server) conn).send(packet);
		if (!sent) {
			Logger.info("AppSettings", "行情未连接，请求未发出：" + packet.header);
		}
		return sent;
	}

	public static void writeText(DataOutputStream out, String text) throws IOException {
		// The length prefix is the byte count, not the char count: two Chinese characters are
		// written as short 6 and six bytes, so a text must stay within 65535 bytes.
		byte[] bytes = (text == null ? "" : text).getBytes(Codec.CHARSET);
		out.writeShort(bytes.length);
		out.write(bytes);
	}

	public static String readText(DataInputStream in) throws IOException {
		// Reads the length unsigned, matching writeText, so lengths up to 65535 decode correctly.
		byte[] bytes = new byte[in.readUnsignedShort()];
		in.readFully(bytes);
		return Codec.decode(bytes);
	}

	private static void writeCode(DataOutputStream out, StockCode code) throws IOException {
		// Codes are fixed width: shorter codes are zero-padded and longer ones cut to
		// ProtocolConfig.codeLength; with a length of 8, "cu123" is sent as five bytes and three
		// zeros.
		byte[] bytes = new byte[ProtocolConfig.codeLength];
		System.arraycopy(code.code, 0, bytes, 0, Math.min(code.code.length, bytes.length));
		out.writeShort(code.market);
		out.write(bytes);
	}

	private boolean sendCodes(int type, StockCode[] codes, int replyEvent) {
		RequestPacket packet = new RequestPacket(type, replyEvent);
		try {
			// A null array is sent as a count of 0, which for SUBSCRIBE stops the push.
			int n = codes == null ? 0 : codes.length;
			packet.body().writeShort(n);
			for (int i = 0; i < n; i++) {
				writeCode(packet.body(), codes[i]);
			}
		} catch (IOException e) {
			return false;
		}
		return send(packet);
	}

	private static KlineSeries current() {
		return SymbolNavigator.getInstance().getCurrent();
	}

	/**
	 * 分类（板块）的证券列表，按 sortColumn、sortOrder 排序；应答为事件 replyEvent（SymbolListResult）
	 */
	public void requestSymbolList(int categoryId, int marketBlock, int replyEvent) {
		// Remembered before sending, so refresh() can repeat the last list request for page types
		// with no case of their own.
		lastList = new int[] { categoryId, marketBlock, replyEvent };
		RequestPacket packet = new RequestPacket(SYMBOL_LIST, replyEvent);
		try {
			DataOutputStream out = packet.body();
			out.writeShort(categoryId);
			out.writeByte(marketBlock);
			// Always starts at the first row and asks for at most LIST_COUNT rows.
			out.writeShort(0);
			out.writeShort(LIST_COUNT);
			out.writeByte(sortColumn);
			out.writeByte(sortOrder);
		} catch (IOException e) {
			return;
		}
		send(packet);
	}

	/**
	 * 这些证券的行情，应答为事件 replyEvent
	 */
	public void requestPush(StockCode[] codes, int x, int replyEvent) {
		// Sends a QUOTES packet; its reply updates the self list and the current series before the
		// event is posted.
		sendCodes(QUOTES, codes, replyEvent);
	}

	/**
	 * 订阅这些证券的行情推送（事件 1009），codes 为 null 时停止推送
	 */
	public void subscribe(StockCode[] codes, int type) {
		sendCodes(SUBSCRIBE, codes, 1009);
	}

	/**
	 * 暂停推送
	 */
	public void pausePush() {
		sendCodes(SUBSCRIBE, null, 1009);
	}

	/**
	 * 同步推送该证券
	 */
	public void pushSync(StockCode code) {
		subscribe(new StockCode[] { code }, 9);
	}

	/**
	 * 载入证券行情，应答为事件 replyCode；当前证券随之更新
	 */
	public boolean loadStocks(StockCode[] codes, int start, int replyCode) {
		return sendCodes(QUOTES, codes, replyCode);
	}

	/**
	 * 重新请求当前证券的行情（事件 5000）
	 */
	public void refreshQuotes() {
		loadStocks(new StockCode[] { current().info.stock }, 0, 5000);
	}

	/**
	 * 自选股的行情，应答为事件 1004；没有自选股或未连接时返回 false
	 */
	public boolean requestSelfQuotes() {
		StockCode[] codes = SelfSymbolManager.getInstance().getCodes();
		// An empty self list short-circuits, so no empty QUOTES request goes out; false then means
		// nothing was requested.
		return codes.length > 0 && sendCodes(QUOTES, codes, 1004);
	}

	/**
	 * 自选股的列表行（RowData）
	 */
	public List getSelfItems() {
		return TaxisBuilder.build(SelfSymbolManager.getInstance().getSelfSymbols(), COLUMNS);
	}

	/**
	 * 自选股第 from 至 to 行（含）的各格（CellData[]）
	 */
	public List getItems(int from, int to) {
		List symbols = SelfSymbolManager.getInstance().getSelfSymbols();
		ArrayList items = new ArrayList();
		// Holds the self list's monitor while reading rows; from is clamped to 0 and to cut at the
		// end, so from -2, to 50 on 10 symbols gives rows 0 to 9.
		synchronized (symbols) {
			for (int i = Math.max(from, 0); i <= to && i < symbols.size(); i++) {
				items.add(TaxisBuilder.cells((KlineSeries) symbols.get(i), COLUMNS));
			}
		}
		return items;
	}

	/**
	 * 当前证券在自选中
	 */
	public static boolean isInSelf() {
		return SelfSymbolManager.getInstance().contains(current().info.stock);
	}

	/**
	 * 把当前证券从自选中删除，返回是否删除
	 */
	public static boolean removeFromSelf() {
		return SelfSymbolManager.getInstance().remove(current().info.stock);
	}

	/**
	 * 把当前证券加入自选，返回是否加入
	 */
	public static boolean addToSelf() {
		return SelfSymbolManager.getInstance().add(current());
	}

	/**
	 * 期权标的与期权，应答为事件 1123，数据在 optionData
	 */
	public void requestOptionList() {
		send(new RequestPacket(OPTION_LIST, 1123));
	}

	private boolean sendForCurrent(int type, int replyEvent, int... shorts) {
		RequestPacket packet = new RequestPacket(type, replyEvent);
		try {
			// The current series' code comes first, then each given value as a short, in order.
			writeCode(packet.body(), current().info.stock);
			for (int value : shorts) {
				packet.body().writeShort(value);
			}
		} catch (IOException e) {
			return false;
		}
		return send(packet);
	}

	/**
	 * 当前证券当天的分时走势，应答为事件 1506（trend）
	 */
	public boolean requestTrend() {
		return sendForCurrent(TREND, 1506);
	}

	/**
	 * 当前证券最近 count 笔成交，应答为事件 1510（ticks）
	 */
	public boolean requestTicks(int count) {
		return sendForCurrent(TICKS, 1510, count);
	}

	/**
	 * 合约资料：行情与市场类别、每手数量，应答为事件 replyEvent（合约资料界面为 1511；302、303 交给交易会话，见 dispatchContract）
	 */
	public boolean requestContract(StockCode code, int replyEvent) {
		RequestPacket packet = new RequestPacket(CONTRACT, replyEvent);
		try {
			writeCode(packet.body(), code);
		} catch (IOException e) {
			return false;
		}
		return send(packet);
	}

	private boolean requestBars(int periodType, int length, int date, int count, int replyEvent) {
		RequestPacket packet = new RequestPacket(BARS, replyEvent);
		try {
			DataOutputStream out = packet.body();
			writeCode(out, current().info.stock);
			out.writeByte(periodType);
			out.writeShort(length);
			out.writeInt(date);
			out.writeShort(count);
		} catch (IOException e) {
			return false;
		}
		return send(packet);
	}

	/**
	 * 按 AppConfig 的周期重新载入当前证券的K线，载入后为事件 1506
	 */
	public void reloadData() {
		requestBars(AppConfig.periodType, AppConfig.customPeriod, 0, BAR_COUNT, 1506);
	}

	/**
	 * 请求 date 之前的 count 根K线（direction 2 为向前），由主行情连接发出；未发出时返回 false。
	 * 应答并入 chartState 的数据
	 */
	public boolean requestHistory(int periodCode, int direction, int date, int count, int x) {
		// A period code is 35072 plus the wire period type, so 35082 becomes type 10, and readBars
		// adds 35072 back to match the reply. Any direction other than 2 sends nothing and returns
		// false.
		return direction == 2 && requestBars(periodCode - 35072, AppConfig.customPeriod, date, count, 1509);
	}

	/**
	 * 自定义周期的历史K线，unit 1 为分钟、0 为天，length 为周期长度
	 */
	public boolean requestCustomHistory(int unit, int length, int direction, int date, int count, int x) {
		// unit 0 gives type 12 whatever the length; minute units map length 120 to 7, 240 to 8 and
		// anything else to 9, so unit 1 with length 30 gives 9.
		int periodType = unit == 0 ? 12 : (length == 120 ? 7 : (length == 240 ? 8 : 9));
		return direction == 2 && requestBars(periodType, length, date, count, 1509);
	}

	/**
	 * 重新请求该页面的数据，返回是否发出
	 */
	public boolean refresh(boolean force, int pageType) {
		// Each page type maps to the request that feeds that page; other types repeat the last
		// symbol-list request and return false when none was made yet.
		switch (pageType) {
		case 28672:
			return requestSelfQuotes();
		case 33792:
			return requestTrend();
		case 35072:
			return requestBars(AppConfig.periodType, AppConfig.customPeriod, 0, BAR_COUNT, 1506);
		case 36608:
			return requestTicks(50);
		case 29184:
			return send(new RequestPacket(OPTION_LIST, 1123));
		case 28928:
			// Reposts local data only, so this case always reports true.
			requestRelatedInfo();
			return true;
		default:
			int[] list = lastList;
			if (list != null) {
				requestSymbolList(list[0], list[1], list[2]);
			}
			return list != null;
		}
	}

	/**
	 * 已设置的行情预警（PriceWarning），始终是同一个列表
	 */
	public final List warnings = new ArrayList();

	/**
	 * 加入一条行情预警，同一证券、同一类型的预警只保留最新的一条
	 */
	public void addWarning(com.core.quote.model.PriceWarning warning) {
		synchronized (warnings) {
			// Walks backward so a removal does not skip the next entry; code bytes are compared by
			// content with Arrays.equals. The new warning then goes to the end, so the list keeps
			// the latest last.
			for (int i = warnings.size() - 1; i >= 0; i--) {
				com.core.quote.model.PriceWarning w = (com.core.quote.model.PriceWarning) warnings.get(i);
				if (w.market == warning.market && w.warnType == warning.warnType && java.util.Arrays.equals(w.code, warning.code)) {
					warnings.remove(i);
				}
			}
			warnings.add(warning);
		}
	}

	/**
	 * 资讯分类，应答为事件 4001（分类名称列表，InfoManager 中有分类号）
	 */
	public void refreshInfo() {
		send(new RequestPacket(INFO_CATEGORIES, 4001));
	}

	/**
	 * 本地已有的当前证券资讯列表，事件 4004（InfoList，可能为空）
	 */
	public void requestRelatedInfo() {
		// Posts data already held by InfoManager without contacting the server.
		post(4004, InfoManager.getInstance().getInfoList(current()));
	}

	/**
	 * 证券的资讯，从第 start 条起 count 条，应答为事件 replyEvent（InfoResponse）
	 */
	public void requestInfoList(KlineSeries symbol, int start, int count, int replyEvent) {
		requestInfoList(0, symbol, start, count, replyEvent);
	}

	/**
	 * 资讯分类 category 的资讯（symbol 为市场 0 时不限证券），列表记在 symbol 名下
	 */
	public void requestInfoList(int category, KlineSeries symbol, int start, int count, int replyEvent) {
		// Overwritten per request, and onReply files every INFO_LIST reply under it, so a reply is
		// stored under whichever symbol was requested last.
		infoSymbol = symbol;
		RequestPacket packet = new RequestPacket(INFO_LIST, replyEvent);
		try {
			DataOutputStream out = packet.body();
			out.writeShort(category);
			writeCode(out, symbol.info.stock);
			out.writeShort(start);
			out.writeShort(count);
		} catch (IOException e) {
			return;
		}
		send(packet);
	}

	/**
	 * 按代码或名称查找证券，最多 count 个，应答为事件 replyEvent（KlineSeries 列表）；没有文字时不查找，返回 false
	 */
	public boolean search(String text, int count, int replyEvent) {
		// Whitespace-only text counts as empty; the trimmed text is what is sent.
		if (text == null || text.trim().length() == 0) {
			return false;
		}
		RequestPacket packet = new RequestPacket(SEARCH, replyEvent);
		try {
			writeText(packet.body(), text.trim());
			packet.body().writeShort(count);
		} catch (IOException e) {
			return false;
		}
		return send(packet);
	}

	/**
	 * 资讯正文，应答为事件 4007（InfoResponse）
	 */
	public void requestArticle(int id) {
		RequestPacket packet = new RequestPacket(ARTICLE, 4007);
		try {
			packet.body().writeInt(id);
		} catch (IOException e) {
			return;
		}
		send(packet);
	}

	// ---------------------应答-----------------------//

	private static void post(int event, Object payload) {
		// The event travels in arg1 and the payload in obj of a pooled Message.
		Message msg = Message.obtain();
		msg.arg1 = event;
		msg.obj = payload;
		ActionTracker.track(msg);
	}

	/**
	 * Reads exactly n records; zero or a negative count yields an empty list.
	 */
	private static List readRecords(DataInputStream in, int n) {
		ArrayList list = new ArrayList();
		for (; n > 0; n--) {
			PacketBody body = new PacketBody();
			body.read(in);
			KlineSeries s = new KlineSeries();
			s.setFromPacketBody(body);
			list.add(s);
		}
		return list;
	}

	/**
	 * 主行情连接收到的应答（登录应答除外）
	 */
	public void onReply(byte[] data, PacketHeader header) {
		// The header id set by the request method is the event posted back, so one packet type can
		// serve different screens.
		final int event = header.info.id;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			switch (header.info.type) {
			case QUOTES:
			case SUBSCRIBE: {
				List list = readRecords(in, in.readShort());
				// Records are applied to the self list and to the current series before posting,
				// so listeners already see the updated objects.
				TrendDataApplier.apply(SelfSymbolManager.getInstance().getSelfSymbols(), list);
				List currents = new ArrayList();
				currents.add(current());
				TrendDataApplier.apply(currents, list);
				post(event, list);
				// Only a QUOTES reply is followed by 1664, so pushed SUBSCRIBE updates do not
				// start another subscription round.
				if (header.info.type == QUOTES) {
					ActionTracker.track(1664);
				}
				break;
			}
			case SEARCH: {
				final List found = readRecords(in, in.readShort());
				// Event 300 marks the search dispatchContract issues when closing another
				// contract; any other event is an ordinary search result.
				if (event != 300) {
					post(event, found);
					break;
				}
				// 平仓的合约（dispatchContract）：代码相同的一条即是它，要它的行情，应答作 302 交给交易会话
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread against the order's contract code at that
						// moment; each matching record sends a CONTRACT request answered as 302.
						for (Object o : found) {
							StockCode stock = ((KlineSeries) o).info.stock;
							if (Codec.codeToString(stock.code).equals(TradeManager.getInstance().orderInfo.contractCode)) {
								requestContract(stock, 302);
							}
						}
					}
				});
				break;
			}
			case SYMBOL_LIST: {
				CategoryInfo info = new CategoryInfo();
				info.categoryId = in.readShort();
				info.marketBlock = in.readByte();
				int total = in.readShort();
				post(event, new SymbolListResult(info, readRecords(in, in.readShort()), total));
				// 指数分类的指数：发给当前标签、布局的行情页，由它订阅指数行情
				ArrayList indexes = (ArrayList) readRecords(in, in.readShort());
				// The index block follows the list records in the body, so it can only be read
				// after them.
				if (!indexes.isEmpty()) {
					PathBuilder path = new PathBuilder();
					path.tabIndex = com.brilaria.util.TradeConfig.tabIndex;
					path.layoutMode = com.brilaria.util.TradeConfig.layoutMode;
					post(1012, new PushMessage(path, indexes));
				}
				break;
			}
			case OPTION_LIST: {
				final List underlyings = new ArrayList();
				final List groups = new ArrayList();
				for (int n = in.readShort(); n > 0; n--) {
					// Each underlying is one record followed by its own counted options, so the
					// reads must alternate in this order.
					underlyings.addAll(readRecords(in, 1));
					groups.add(readRecords(in, in.readShort()));
				}
				// options and groups are replaced together on the main thread, and the event
				// carries the options list itself.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						optionData.options.clear();
						optionData.options.addAll(underlyings);
						optionData.groups.clear();
						optionData.groups.addAll(groups);
						post(event, optionData.options);
					}
				});
				break;
			}
			case TREND:
				trend = readTrend(in);
				post(event, trend);
				ActionTracker.track(1664);
				break;
			case BARS:
				readBars(in, event);
				break;
			case CONTRACT: {
				// Only the first record is read; the QuoteInfo after it is stored in
				// StockRepository keyed by the code bytes.
				KlineSeries series = (KlineSeries) readRecords(in, 1).get(0);
				QuoteInfo info = new QuoteInfo();
				info.read(in);
				com.garsanex.chart.model.StockRepository.getInstance().put(series.info.stock.code, info);
				// The trade tail (bid, ask, volumes, open interest) is read only for 302 and 303;
				// other events leave it unread.
				if (event == 302 || event == 303) {
					final KlineSeries contract = series;
					final float bid = in.readFloat(), ask = in.readFloat();
					final int bidVolume = in.readInt(), askVolume = in.readInt();
					final long interest = in.readLong(), interestChange = in.readLong();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// 其间换了合约时不再刷新
							if (Codec.codeToString(contract.info.stock.code).equals(TradeManager.getInstance().orderInfo.contractCode)) {
								// toOrderInfo also makes this series currentContract.
								OrderInfo order = toOrderInfo(contract);
								order.buyPrice = priceText(bid, contract.info.decimals);
								order.sellPrice = priceText(ask, contract.info.decimals);
								order.buyVol = String.valueOf(bidVolume);
								order.sellVol = String.valueOf(askVolume);
								order.holdAmount = String.valueOf(interest);
								order.amountDiff = String.valueOf(interestChange);
								TradeManager.getInstance().dispatchOrderAction(order, event);
							}
						}
					});
				} else {
					post(event, series);
				}
				break;
			}
			case TICKS: {
				List list = new ArrayList();
				for (int n = in.readShort(); n > 0; n--) {
					TickDeal tick = new TickDeal();
					tick.time = in.readInt();
					tick.price = in.readFloat();
					tick.volume = in.readInt();
					tick.side = in.readByte();
					list.add(tick);
				}
				// ticks keeps its identity; its contents are replaced under its monitor.
				synchronized (ticks) {
					ticks.clear();
					ticks.addAll(list);
				}
				post(event, ticks);
				break;
			}
			case INFO_CATEGORIES: {
				List<Integer> ids = new ArrayList<Integer>();
				List<String> names = new ArrayList<String>();
				for (int n = in.readShort(); n > 0; n--) {
					// Ids and names stay index-aligned; only the names are posted.
					ids.add((int) in.readShort());
					names.add(readText(in));
				}
				InfoManager.getInstance().setCategories(ids, names);
				post(event, names);
				break;
			}
			case INFO_LIST: {
				InfoList list = InfoManager.getInstance().getInfoList(infoSymbol);
				List items = new ArrayList();
				int total = in.readShort();
				for (int n = in.readShort(); n > 0; n--) {
					Article a = new Article();
					a.id = in.readInt();
					a.time = readText(in);
					a.title = readText(in);
					items.add(a);
				}
				synchronized (list) {
					// Event 4006 appends a further page; any other event replaces the list first.
					// total takes the server's count either way.
					if (event != 4006) {
						list.getItems().clear();
					}
					list.getItems().addAll(items);
					list.total = total;
				}
				// The response carries only a key; screens read the list from InfoManager.
				post(event, new InfoResponse(InfoManager.keyOf(infoSymbol.info.stock)));
				break;
			}
			case ARTICLE: {
				Article a = new Article();
				a.id = in.readInt();
				a.time = readText(in);
				a.title = readText(in);
				// The body length is an int, unlike the short-prefixed texts, so an article may
				// exceed 65535 bytes.
				byte[] content = new byte[in.readInt()];
				in.readFully(content);
				a.content = Codec.decode(content);
				InfoManager.getInstance().putArticle(a);
				post(event, new InfoResponse(String.valueOf(a.id)));
				break;
			}
			case ERROR: {
				ErrorPacket error = new ErrorPacket();
				error.read(in);
				String message = Codec.decode(error.message);
				Logger.info("AppSettings", "事件" + event + "的请求出错(" + error.errorType + ")：" + message);
				ActionTracker.track(87);
				ActionTracker.showToast(message);
				post(event, null);
				break;
			}
			default:
				Logger.info("AppSettings", "未知应答：" + header);
				break;
			}
		} catch (IOException e) {
			// Events already posted before the failure stand; the rest of the reply is dropped and
			// nothing more is posted.
			Logger.error("AppSettings", "应答有误：" + header, e);
		}
	}

	private static DayTrend readTrend(DataInputStream in) throws IOException {
		DayTrend t = new DayTrend();
		// The quote record comes first, and its prevClose seeds the base, high and low prices, so
		// the price range always includes the previous close.
		t.quote.copyFrom((KlineSeries) readRecords(in, 1).get(0));
		t.info.type = in.readByte();
		int date = in.readInt();
		// The yyyyMMdd integer is split arithmetically and taken as midnight UTC: year is date /
		// 10000, month is date / 100 % 100 - 1 because Calendar months start at 0, day is date %
		// 100.
		java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(date / 10000, date / 100 % 100 - 1, date % 100);
		long day = c.getTimeInMillis() / 1000L;
		t.info.dates = new int[] { (int) day };
		t.info.volumeUnit = 1;
		// Whole days since 1970, from the midnight seconds.
		t.day.day = (int) (day / 86400L);
		t.day.time = day;
		t.openMinute = in.readShort();
		t.closeMinute = in.readShort();
		t.minuteCount = in.readShort();
		int n = t.dataCount = in.readShort();
		// Arrays are sized for the whole session (minuteCount) and only the first dataCount
		// entries are filled, so later minutes stay 0; the body must send no more points than
		// minuteCount.
		t.data.prices = new float[t.minuteCount];
		t.data.averagePrices = new float[t.minuteCount];
		t.data.volumes = new long[t.minuteCount];
		t.data.amounts = new double[t.minuteCount];
		t.data.preClose = t.data.basePrice = t.quote.prevClose;
		t.data.highPrice = t.data.lowPrice = t.quote.prevClose;
		t.data.decimals = t.quote.info.decimals;
		// Starting at Double.MAX_VALUE lets the first amount replace it; with no points it stays
		// at that value.
		t.data.amountLow = Double.MAX_VALUE;
		t.data.amountHigh = 0;
		for (int i = 0; i < n; i++) {
			float price = t.data.prices[i] = in.readFloat();
			t.data.averagePrices[i] = in.readFloat();
			long volume = t.data.volumes[i] = in.readLong();
			double amount = t.data.amounts[i] = in.readDouble();
			t.data.highPrice = Math.max(t.data.highPrice, price);
			t.data.lowPrice = Math.min(t.data.lowPrice, price);
			t.data.maxVolume = Math.max(t.data.maxVolume, volume);
			t.data.amountLow = Math.min(t.data.amountLow, amount);
			t.data.amountHigh = Math.max(t.data.amountHigh, amount);
		}
		return t;
	}

	private void readBars(DataInputStream in, final int event) throws IOException {
		final int periodType = in.readByte();
		final QuoteInfo quote = new QuoteInfo();
		final KlineSeries series = new KlineSeries();
		// The current series is copied at reply time, so the chart keeps this symbol even if the
		// selection changes before the main-thread update.
		series.copyFrom(current());
		quote.id = series.info.stock.market;
		quote.marketType = in.readByte();
		quote.lotSize = in.readShort();
		final KlineBar[] bars = new KlineBar[in.readShort()];
		for (int i = 0; i < bars.length; i++) {
			KlineBar bar = bars[i] = new KlineBar();
			bar.date = in.readInt();
			bar.open = in.readFloat();
			bar.high = in.readFloat();
			bar.low = in.readFloat();
			bar.close = in.readFloat();
			bar.volume = in.readDouble();
			bar.amount = in.readDouble();
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Older bars (1509) are merged only while the chart shows the same period, so a
				// reply of type 10 joins data whose periodCode is 35082 and is dropped otherwise;
				// every other event replaces the chart data.
				if (event == 1509) {
					KlineData data = chartState.getData();
					if (data != null && data.periodCode == 35072 + periodType) {
						chartState.insertOlder(bars);
					}
				} else {
					KlineData data = new KlineData();
					data.count = bars.length;
					data.bars = bars;
					data.periodCode = 35072 + periodType;
					data.series = series;
					chartState.setData(data, quote);
				}
				ActionTracker.track(87);
				post(event, chartState);
			}
		});
	}

	/**
	 * 把合约交给交易会话（300 平仓，301 下单确认，302、303 刷新行情）；主行情连接取得行情之前，
	 * 沿用交易会话中同一合约已有的信息，其它合约只带合约代码。302、303 随即向主行情连接要该合约（交给交易会话的
	 * currentContract）的行情，应答到时以之再交一次；平仓另一合约时先按代码搜索它，再要它的行情，应答作 302
	 */
	public void dispatchContract(String contractCode, int action) {
		TradeManager trade = TradeManager.getInstance();
		OrderInfo info = new OrderInfo();
		// Known means the trade session's order already uses this contract, so its full quote is
		// copied; otherwise only the four code fields are set.
		boolean known = contractCode.equals(trade.orderInfo.contractCode);
		if (known) {
			info.copyFrom(trade.orderInfo);
		} else {
			info.contractNo = contractCode;
			info.contractCode = contractCode;
			info.code = contractCode;
			info.stockCode = contractCode;
		}
		trade.dispatchOrderAction(info, action);
		KlineSeries contract = currentContract;
		// The quote is requested only when currentContract is this same contract; an empty code
		// never sends a request.
		if ((action == 302 || action == 303) && contractCode.length() > 0 && contract != null
				&& Codec.codeToString(contract.info.stock.code).equals(contractCode)) {
			requestContract(contract.info.stock, action);
		} else if (action == 300 && !known) {
			// 平仓另一合约：按代码搜索得出它的市场（SEARCH 应答，事件 300），再要它的行情
			search(contractCode, 10, 300);
		}
	}

	/**
	 * 交给交易会话的合约（下单页、条件单页按它的小数位数）
	 */
	public KlineSeries currentContract = null;

	/**
	 * 交易一侧选中的证券，null 为未选
	 */
	public StockCode selectedStock = null;

	/**
	 * 搜索结果的证券代码，与搜索界面显示的各行同序（下单页选合约时按序号取）
	 */
	public StockCode[] searchCodes = new StockCode[0];

	/**
	 * 合约代码前缀与交易所（委托类型 "0" 上期所，"1" 大商所，"2" 郑商所，"3" 中金所）
	 */
	private static final String[][] EXCHANGE_PREFIXES = {
			{ "0", "cu", "al", "zn", "pb", "ni", "sn", "au", "ag", "rb", "wr", "hc", "ss", "fu", "bu", "ru", "sp" },
			{ "1", "a", "b", "m", "y", "p", "c", "cs", "jd", "l", "v", "pp", "j", "jm", "i", "eg", "eb", "pg", "lh" },
			{ "2", "cf", "sr", "ta", "ma", "fg", "rm", "oi", "zc", "sf", "sm", "ap", "cj", "ur", "sa", "pf", "pk", "ro", "ws", "wt" },
			{ "3", "if", "ic", "ih", "im", "ts", "tf", "t" } };

	private static String exchangeOf(String code) {
		// Cuts from the first digit to the end and lowercases, so "CU123" gives "cu" and exchange
		// "0". Matching is exact, so "t" and "ts" never clash; a code with no listed prefix gives
		// "".
		String prefix = code.replaceAll("[0-9].*$", "").toLowerCase();
		for (String[] exchange : EXCHANGE_PREFIXES) {
			for (int i = 1; i < exchange.length; i++) {
				if (exchange[i].equals(prefix)) {
					return exchange[0];
				}
			}
		}
		return "";
	}

	private static String priceText(float value, byte decimals) {
		// A zero price shows as empty text rather than 0.
		return value == 0 ? "" : Codec.formatPrice(value, decimals);
	}

	/**
	 * 由行情序列得出下单合约：代码、名称、交易所、最新价、昨收与涨跌；没有的价格为 ""
	 */
	public OrderInfo toOrderInfo(KlineSeries series) {
		// This series becomes currentContract, which getPriceStep and dispatchContract compare
		// against.
		currentContract = series;
		OrderInfo info = new OrderInfo();
		String code = Codec.codeToString(series.info.stock.code);
		String name = Codec.decode(series.info.name).trim();
		info.contractNo = info.contractCode = info.code = info.stockCode = code;
		info.contract = info.name = info.stockName = name;
		info.orderType = exchangeOf(code);
		info.latestPrice = priceText(series.lastPrice, series.info.decimals);
		info.previousPrice = info.lastClose = priceText(series.prevClose, series.info.decimals);
		// Filled only when both prices are non-zero, which also keeps the division away from zero:
		// last 10.5 and previous 10 give change 0.5 and percent 5, shown with two decimals.
		if (series.lastPrice != 0 && series.prevClose != 0) {
			float change = series.lastPrice - series.prevClose;
			info.changeValue = Codec.formatPrice(change, series.info.decimals);
			info.changePercent = Codec.formatPrice(change * 100 / series.prevClose, 2);
		}
		return info;
	}

	/**
	 * 合约的最小变动价位：按合约的小数位数，如 0 位为 1，2 位为 0.01
	 */
	public float getPriceStep(String contractCode) {
		KlineSeries contract = currentContract;
		// With 3 decimals the step is 0.001; any other contract falls back to 1.
		if (contract != null && Codec.codeToString(contract.info.stock.code).equals(contractCode)) {
			return (float) Math.pow(10, -contract.info.decimals);
		}
		return 1.0f;
	}

	/**
	 * 取消选中的证券
	 */
	public void clearSelection() {
		selectedStock = null;
	}

	public void setSelectedStock(StockCode stock) {
		selectedStock = stock;
	}

	/**
	 * 下单后刷新交易资金
	 */
	public void refreshAccount() {
		TradeManager.getInstance().queryFund();
	}

	/**
	 * 条件单列表在条件单页显示时各自查询（808、802），这里没有要重读的
	 */
	public void reloadConditions() {
	}

}
