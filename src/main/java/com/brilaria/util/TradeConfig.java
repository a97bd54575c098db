/*
 * Holds the trading client's process-wide state in public static fields that other code reads and
 * assigns directly. This state covers server endpoints, session and account values, UI and feature
 * flags, and candidate authentication servers. initHelper lazily creates a single QuoteSettings
 * from a Context, and getSharedHelper hands it out, returning null until initHelper has run.
 * loadDataNames fills the position and withdrawal column-name arrays from string-array resources,
 * so those arrays stay null until it is called. The remaining methods return fixed Chinese notice
 * texts: a risk disclosure, a warning for turning off order confirmation, and a notice that the
 * quote server is not upgraded.
 */
package com.brilaria.util;

import android.content.Context;

import com.garsanex.chart.QuoteSettings;
import com.lorsaren.R;

import java.util.ArrayList;

public final class TradeConfig {

	/**
	 * Replaced on every initHelper call, but it is used only to build SHARE_HELPER the first time.
	 */
	private static Context appContext;

	public static String DB_NAME = "zscf_androidzpns.db";
	public static String ID_DB_NAME = "zscf_androidzpnsid.db";
	public static int connectMode = 0;
	public static boolean debugMode = false;
	/**
	 * This is a raw ArrayList with no element type, and it stays null until assigned.
	 */
	public static ArrayList codeList;
	public static String[] codeNoArray = null;
	public static String[] codeNumber = null;

	public static String[] cnArr = null;
	public static String[] ecodeArr = null;
	/**
	 * Starts at 0 and is not derived here from the code arrays above.
	 */
	public static int codeCount;

	public static int time_out = 10000; // 超时时间
	public static String PROTO_VER = "1"; // 协议版本号
	public static String CLIENT_VER = "1"; // 客户端版本号
	public static boolean firstLogin = true;

	public static String USER = "";
	public static String serverIP = "203.0.113.10";
	public static String serverPort = "29001";
	public static String TOKEN = "";
	public static String SESSION = "";
	public static boolean InitDLg = false;
	public static boolean LoadingFlag = false;
	public static boolean TimeOutFlag = false;
	public static String TRADE_ACC = "";
	public static String TRADE_PWD = "";
	public static String CUST_NO = "";
	public static int accountType;
	public static int loginType;
	public static int tradeType;
	public static boolean TestAcc = false;// 是否模拟账号
	public static String CLIENT_TYPE = "android";
	public static String Deviceid = "";
	public static int KEEP_LIVE = 30;
	public static int COM_RETRY = 0;
	public static String[] SHZHBMS = null;
	public static String[] SZZHBMS = null;
	public static String[] SHZQMS = null;
	public static String sbIP;
	public static String sbPort = "8005";
	public static String sbIP1;
	public static String quoteIP;
	public static String quotePort;
	public static String sbPort1 = "8500";
	public static String pushIP = "";
	public static String pushPort = "";
	/**
	 * 认证服务器候选列表（IP、端口、名称），优选后只留下选中的一个
	 */
	public static String[] authHosts;
	/**
	 * Companion array to the candidate list described above.
	 */
	public static String[] authPorts;
	public static String[] authAddresses;
	/**
	 * 智能DNS备用认证服务器
	 */
	public static String[] dnsHosts;
	/**
	 * Companion array to the backup server list described above.
	 */
	public static String[] dnsPorts;
	public static String[] dnsAddresses;
	public static String authHost;
	public static String currentAuthHost;
	public static String authPort;
	public static String currentAuthPort;
	public static boolean authPassed = false;// 是否通过认证
	public static String productId = "";// 产品号
	public static int connectCount = 0;
	public static short hotListMarket = 0;// 热门排行的市场
	public static int hotListType = 0;// 热门排行的类别
	public static boolean dataReady = false;// 交易页面就绪
	public static int sequence = 0;
	public static int selectedIndex = 0;
	public static boolean chooseQuoteServer = false;// 由用户选择行情服务器
	public static boolean loginPending = false;
	public static String latestVersion = "";// 服务器上的最新版本
	public static int serviceState = 0;
	public static int tabIndex = 0;
	public static int layoutMode = 0;
	public static int monitorStarted = 0;
	public static int sessionFlag = 0;
	public static boolean HTTPS_FLAG = true;
	public static String sbIP_INTRANET = "10.0.0.172";
	public static boolean ADS_FLAG = false;// 是否显示广告
	public static boolean AUTO_REFRESH = false;// 是否自动刷新
	public static boolean F10_UPDATE_FLAG = false;// 是否f10升级
	public static boolean INIT_WH_FLAG = false;// 是否数据初始化
	public static int MOCI = 1;
	public static String ordType = "";
	public static int loadLevel = 0;
	public static boolean OPEN_TRADE = false;// 是否在交易中
	public static int CUR_POINT = -1;// 当前选中的合约位置
	public static boolean NEED_WARM_PROMPT = true;// 默认弹出
	public static boolean MOCHXIANG_FLAG = false;

	/**
	 * Stays null until initHelper has run, so getSharedHelper returns null before that.
	 */
	private static QuoteSettings SHARE_HELPER = null;
	public static synchronized QuoteSettings getSharedHelper() {
		return SHARE_HELPER;
	}
	/**
	 * Only the first call creates the QuoteSettings. Later calls keep that instance even when
	 * given a different context, though they still replace appContext.
	 */
	public static void initHelper(Context context) {
		appContext = context;
		if(null == SHARE_HELPER) {
			SHARE_HELPER = new QuoteSettings(appContext);
		}
	}
	public static int CUSTOM_CODE_LIST_FIRST_POSITION = 0;
	public static short CUSTOM_CODE_LIST_LAYOUT_STATUS = 0;
	public static short CUSTOM_CODE_LIST_LAYOUT_AUTO = 2;
	
	public static String UPDATE_TOKEN = "";
	public static String LAST_BREAK_TIME = "";
	
	/**
	 * 风险揭示书
	 */
	public static String getRiskDisclosure() {
		// Returns a fixed text that depends on no parameter or field, so every call yields the
		// same content.
		return " 尊敬的客户：\n"
			+ "    手机期货交易是指用户通过无线互联网络，用手机等无线终端进行行情浏览，自行下达期货交易指令、获取成交结果及其他相关资讯的一种服务方式。投资者可通过手机阅览行情、资讯或交易，或从网站下载安装手机软件，运行软件上网连接服务器，阅览行情、资讯或交易。本着对客户负责的态度，在此郑重提醒投资者，利用手机炒股委托方式存在包括但不限于以下风险：\n"
			+ "    （1）数据传输。投资者使用手机上网交易时，技术流程为通过中国移动、中国联通、中国电信的网关进入公网即俗称的移动互联网，再连接至我司服务器。由于移动互联网数据传输等原因，交易指令可能会出现中断、停顿、延迟、数据错误等情况；手机期货交易系统在收发交易数据时，采用了专门的数据加密手段，来保护客户数据安全。投资者充分了解和认识这种加密方式从事手机期货交易存在的安全性方面风险，并能够承担由此产生的所有损失；\n"
			+ "    （2）手机遗失、密码遗失。因手机丢失或使用不当，导致手机内的交易、资讯、密码等信息可能被他人获知的风险；投资者应妥善保管好密码，密码泄露或投资者身份可能被仿冒，如出现此类情况，投资者应自行承担相应责任；\n"
			+ "    （3）移动网络。由于移动互联网上存在黑客恶意攻击的可能性，互联网服务器可能会出现故障及其他不可预测的因素，以及由于传输速度的原因，手机行情信息及其他期货信息可能会出现错误或延迟；\n"
			+ "    （4）信息风险。G 网或互联网上发布的各种期货信息，包括但不限于分析、预测性资料，可能出现错误或被恶意误导；\n"
			+ "    （5）系统攻击。由于手机本身设备及软件系统可能会受到非法攻击或病毒感染，影响行情信息和交易委托；\n"
			+ "    （6）软件适配。手机配置、性能或软件系统与所提供的交易系统不相匹配，无法进行交易；\n"
			+ "    （7）操作风险。投资者不具备一定的网上委托、手机操作经验，可能因操作不当造成委托失败或委托失误；\n"
			+ "    （8）不可抗力风险。其他非我司原因造成不能正常发送或接收通讯网络数据，导致交易或查询失败；\n"
			+ "    （9）政策变化。由于相关政策变化，手机交易规则、手机软件发生变化导致的风险。\n"
			+ "    （10）身份仿冒。期货商或投资者的身份可能会被仿冒导致交易风险。\n"
			+ "    （11）期货监管机关认定的其它风险。\n"
			+ "  请您认真阅读以上风险揭示书，学会自我保护，希望您：\n"
			+ "    （1）及时检查账户交易情况和资金股份变动情况，发现问题及时与我司联系妥善处理；\n"
			+ "    （2）掌握适当的手机操作经验和手机安全防范知识，如交易登录时不使用记住账号功能、不随意借与他人使用等等，一旦发现手机使用异常或话费异常，尽快联系手机供应商或移动运营商进行检查；\n"
			+ "    （3）您所使用的手机炒股软件必须是从指定网址下载；\n"
			+ "    如果您申请或已申请使用我司提供手机期货交易系统，我们将认为您已经完全了解并承受手机期货交易的风险，并能够承担由此带来的损失。期货手机交易过程中，因系统运行、升级、改造、维护等原因，导致不能正常使用，请及时转换使用电话委托、网上委托等其他委托方式。如遇到任何问题和疑问，请致我司客服热线垂询。\n";
	}
	
	public static String[] holdDataName;
    public static String[] withDrawDataName;

	/**
	 * 加载持仓、撤单栏目名称
	 * 
	 * @param context 上下文
	 */
	public static void loadDataNames(Context context) {
        // Each call overwrites both arrays from the resources of the given context. Before the
        // first call, both are null.
        holdDataName = context.getResources().getStringArray(
                R.array.holdDataName);
        withDrawDataName = context.getResources()
                .getStringArray(R.array.withDrawDataName);
    }
	
	/**
	 * 关闭下单提示时的警告
	 */
	public static String getWarnTips() {
		// The leading pair of U+3000 ideographic spaces gives the full-width paragraph indent used
		// in Chinese text.
		return "\u3000\u3000如果“下单提示”关闭，下单时委托将直接发出，不再需要确认。是否关闭？\n\n警告：此操作后果由您本人承担。";
	}

	/**
	 * 行情服务器未升级时的提示
	 */
	public static String getUpgradeNote() {
		// Returns a fixed notice listing the features that stay unavailable until the quote server
		// is upgraded.
		return "尊敬的客户：\n"
			+ "\t\t您的行情服务器还未升级。\n"
			+ "“主力行情”、“子板块选择”、“消息中心”、“预警”、“F10”、“K线120分钟线、240分钟线、多分钟线、多日线”等功能暂时无法使用！";
	}
	
    /**
     * Both start as null and have no setter here, so readers must handle null.
     */
    public static String wifiAddress = null;
    public static String lastTrace = null;

}
