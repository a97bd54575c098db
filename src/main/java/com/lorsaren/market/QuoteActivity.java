/*
 * Runs the main market screen: a title bar, a bottom menu and a content area whose fragments a
 * FragmentSwitcher finds, adds and removes by tag string. Menu taps arrive through the
 * MenuListener callbacks, which look up or lazily add a fragment, set the title through
 * updateTitleForFragment and post the switch with showFragment. Replies from other screens come
 * back in onActivityResult, and UI messages come back in handleUiMessage; most of them are
 * forwarded to the current fragment's onResult as an int code. The static firstStart flag guards
 * the startup work in onCreate, and onDestroy resets it. Launch or push extras become PushParams
 * and are routed by handleLaunchParams, both on create and on a new intent.
 */
package com.lorsaren.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import base.data.config.ConfigManager;
import base.data.prefs.NoticeState;
import base.data.user.GuideHelper;
import base.data.user.UserManager;
import base.util.log.Logger;
import lib.util.ChartTypes;
import common.util.Codec;
import base.util.PushRegistry;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.MarketSettings;
import com.garsanex.chart.model.NoticeInfo;
import com.garsanex.chart.model.StockCode;
import com.garsanex.push.PushManager;
import com.brilaria.session.TradeManager;
import com.tencent.android.tpush.XGPushConfig;
import com.brilaria.util.TradeConfig;
import com.util.TradeDialog;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.app.AppDefaults;
import com.lorsaren.app.AppEnvironment;
import com.lorsaren.app.render.RenderFlags;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.fragment.impl.FragmentCallback;
import com.lorsaren.fragment.impl.InformationFragment;
import com.lorsaren.fragment.impl.MoreSettingFragment;
import com.lorsaren.fragment.impl.NewTaxisFragment;
import com.lorsaren.fragment.impl.NoneSelfFragment;
import com.lorsaren.fragment.impl.SelfListFragment;
import com.lorsaren.service.PushParams;
import com.lorsaren.service.SuspendService;
import com.lorsaren.system.AboutMeActivity;
import com.lorsaren.trade.RiskTipActivity;
import com.lorsaren.trade.RiskTipFragment;
import com.lorsaren.trade.TradeCallback;
import com.lorsaren.trade.TradeFragment;
import com.lorsaren.trade.TradeHelper;
import com.lorsaren.trade.TradeLoginFragment;
import com.lorsaren.trade.TradeSettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class QuoteActivity extends ActivityInterface implements View.OnClickListener, FragmentCallback, MenuListener, TitleListener, TradeCallback {
    /**
     * Static, so it is shared by every instance; the first-start block in onCreate clears it, and
     * onDestroy sets it again so the next instance repeats that work.
     */
    public static boolean firstStart = true;
    /**
     * Static; the first back press sets it so that a second press calls exitApp instead of showing
     * the toast again.
     */
    static boolean exitPending = false;

    QuoteTitleView titleView;
    private QuoteMenuView menuView;
    /**
     * Created in onCreate; every getCurrentFragment call below depends on onCreate having run
     * first.
     */
    FragmentSwitcher fragmentSwitcher;
    private PushParams launchParams;

    final void checkAppVersion() {
        boolean showedNotice = false;
        MarketSettings versionInfo = TradeConfig.getSharedHelper().marketSettings;
        String lastVersion = versionInfo.lastVersion;
        String appVersion = getResources().getString(R.string.app_version).trim();
        ResumeRunnable noticeDialog = new ResumeRunnable(this);
        List list = getAppData().getNoticeData().getNoticeList();
        // A null notice list is handed over as an empty list.
        noticeDialog.setNotices(list == null ? new ArrayList() : list);
        boolean hasLastVersion = lastVersion != null && !"".equals(lastVersion);
        boolean isCurrVersion = appVersion.equals(lastVersion);
        boolean showNewNotice = noticeDialog.hasNewNotice();
        boolean hasNotice = noticeDialog.hasNotice();
        boolean shouldShowNotice = showNewNotice && hasNotice;
        Logger.info("有新公告：" + showNewNotice + " && 有公告：" + hasNotice);
        NoticeInfo noticeInfo = getAppData().getNoticeData().getLatestNotice();
        if (noticeInfo != null) {
            NoticeState state = new NoticeState(this);
            // A notice whose id differs from the stored one opens the dialog only while hasNotice
            // is also true.
            if (noticeInfo.id != state.noticeId && hasNotice) {
                noticeDialog.show();
                showedNotice = true;
            }
            // The id is stored whether or not the dialog opened, so the same notice does not reach
            // this branch again.
            state.noticeId = noticeInfo.id;
            state.save();
        }
        // && binds tighter than ||, so this reads: no dialog yet, and either the stored version
        // exists and differs from app_version, or a new notice exists alongside some notice.
        if (!showedNotice && (hasLastVersion && !isCurrVersion || shouldShowNotice)) {
            noticeDialog.show();
        }
        // Dialog state and the new version are saved on every call, shown or not.
        noticeDialog.saveState();
        versionInfo.lastVersion = appVersion;
        versionInfo.saveToPrefs();
    }

    @Override
    protected final void handleUiMessage(Message message) {
        // Super handles the message first; the chain below then routes it by arg1 alone, and
        // message.what is ignored.
        super.handleUiMessage(message);
        if (message.arg1 == 4501) {
            menuView.updateTipVisibility();
        } else if (message.arg1 == 34822) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("title", "结算单");
            // The text comes from contextText. The reply arrives in onActivityResult under 8025:
            // OK opens the trade fragment, and cancel sends 1667 to the current fragment.
            bundle.putString("context", this.contextText);
            bundle.putInt("iType", 201);
            intent.putExtras(bundle);
            intent.setClass(this, RiskTipActivity.class);
            this.startActivityForResult(intent, 8025);
        } else if (message.arg1 == 34821) {
            // The fragment receives the result before the switch to the trade fragment, so it sees
            // the code while it is still current.
            fragmentSwitcher.getCurrentFragment().onResult(message.arg1, message.obj);
            showTradeFragment();
        } else if (message.arg1 == 1505) {
            fragmentSwitcher.getCurrentFragment().refresh();
        } else if (message.arg1 == 1504) {
            menuView.updateTipVisibility();
        } else if (message.arg1 == 34868) {
            String curCodeStock = this.contextText;
            // Nothing is loaded when contextText is null or empty; the same rule applies to 34869
            // and 34870.
            if (curCodeStock != null && !curCodeStock.isEmpty()) {
                TradeDialog.showNotice(this, curCodeStock, new DelayedRefreshTask(this));
            }
        } else if (message.arg1 == 34869) {
            String curCodeStock = this.contextText;
            if (curCodeStock != null && !curCodeStock.isEmpty()) {
                TradeDialog.showPrompt(this, curCodeStock, new ClickCallback(this));
            }
        } else if (message.arg1 == 34870) {
            String curCodeStock = this.contextText;
            if (curCodeStock != null && !curCodeStock.isEmpty()) {
                TradeDialog.showPrompt(this, curCodeStock, new ResultCallback(this));
            }
        } else if (message.arg1 != 86 && message.arg1 != 87 && message.arg1 != 1664) {
            // The progress codes 86/87 are handled by super only: the pages send 87 after each
            // result, so passing them on would loop. 1664 reaches the fragment through onCommand.
            fragmentSwitcher.getCurrentFragment().onResult(message.arg1, message.obj);
        }
        // This test is separate from the chain above, so a 1665 message has already been forwarded
        // to the fragment. Afterwards, a guest on page type 28672 gets the NoneSelf title mode and
        // the fragment is added if absent, but the switch is not posted here.
        if (message.arg1 == 1665 && fragmentSwitcher.getCurrentFragment().getPageType() == 28672) {
            if (UserManager.getInstance().isGuest()) {
                updateTitleForFragment("NoneSelfFragment");
                if (fragmentSwitcher.findFragment("NoneSelfFragment") == BaseFragment.defaultInstance) {
                    fragmentSwitcher.addFragment(new NoneSelfFragment(), "NoneSelfFragment");
                    fragmentSwitcher.findFragment("NoneSelfFragment");
                }
            }
        }
    }

    @Override
    public final void showTitleBar() {
        if (titleView != null) {
            titleView.showTitle();
        }
    }

    @Override
    public final void hideTitleBar() {
        if (titleView != null) {
            titleView.hideTitle();
        }
    }

    @Override
    public final void onCommand(int whatCmd) {
        // Only 1664 gets extra handling, forwarded with a null payload; all other commands stop at
        // super.
        super.onCommand(whatCmd);
        switch (whatCmd) {
            case 1664:
                fragmentSwitcher.getCurrentFragment().onResult(whatCmd, null);
                break;
        }
    }

    @Override
    public final void openSearch() {
        //跳转到搜索界面
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("entranceSearchType", 8011);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_none);
    }

    @Override
    public final void onServiceSelected(int cmd) {
        TradeHelper tradeHelper = TradeHelper.getInstance(this);
        // The static serviceState is set before refresh, so the refresh and the following
        // showTradePosition see the new value.
        TradeConfig.serviceState = cmd;
        tradeHelper.refresh();
        showTradePosition();
    }

    @Override
    public final void onBackClicked() {
        Logger.debug("QuoteActivity", "返回按钮被点击");
    }

    @Override
    public final void onEditClicked() {
        // The title buttons do nothing while TradeDialog.isLocked() is true.
        if (TradeDialog.isLocked()) {
            return;
        }
        Logger.debug("QuoteActivity", "编辑按钮被点击");
        Intent intent = new Intent(this, SelfEditorActivity.class);
        // Its reply arrives in onActivityResult under 1000.
        startActivityForResult(intent, 1000);
        this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_none);
    }

    @Override
    public final void onRefreshClicked() {
        if (TradeDialog.isLocked()) {
            return;
        }
        Logger.debug("QuoteActivity", "刷新按钮被点击");
        fragmentSwitcher.getCurrentFragment().refresh();
    }

    @Override
    public final void onRightClicked() {
        if (TradeDialog.isLocked()) {
            return;
        }
        // The right action comes from updateTitleForFragment: 1200 for the self and market lists,
        // 1201 for the trade fragment. The info, more and login modes leave the previous value in
        // place.
        if (titleView.getRightAction() == 1200) {
            Logger.debug("QuoteActivity", "搜索按钮被点击");
            //跳转到搜索界面
            Intent intent = new Intent(this, SearchActivity.class);
            // Unlike openSearch, which always passes 8011, this adds the extra only on page type
            // 28672.
            if (fragmentSwitcher.getCurrentFragment().getPageType() == 28672) {
                intent.putExtra("entranceSearchType", 8011);
            }
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_none);
        } else if (titleView.getRightAction() == 1201) {
            Intent intent = new Intent(this, TradeSettingActivity.class);
            this.startActivityForResult(intent, 1002);
            this.overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
        }
    }

    @Override
    public final void onTitleClicked() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Replies are matched by request code and result code; a pair not listed here is ignored.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            boolean hasChanged = intent.getBooleanExtra("isChanged", false);
            boolean hasSelf = intent.getBooleanExtra("hasSelf", false);
            // If the editor reports no self stocks, the self tab is shown again (NoneSelf for a
            // guest), and DelayedLoadTask runs 300 ms later. Otherwise only a changed list
            // re-shows the tab and tracks 1283.
            if (!hasSelf) {
                showSelfFragment();
                Runnable task = new DelayedLoadTask(this);
                getHandler().postDelayed(task, 300);
            } else if (hasChanged) {
                showSelfFragment();
                ActionTracker.track(1283);
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            fragmentSwitcher.getCurrentFragment().onResult(1501, null);
        } else if (requestCode == 8023 && resultCode == RESULT_OK) {
            fragmentSwitcher.getCurrentFragment().onResult(8023, null);
        } else if (requestCode == 8025 && resultCode == RESULT_OK) {
            showTradeFragment();
        } else if (requestCode == 8025
                && resultCode == RESULT_CANCELED) {
            fragmentSwitcher.getCurrentFragment().onResult(1667, null);
        } else if (requestCode == 1002
                && resultCode == RESULT_OK) {
            TradeManager.getInstance().clearSession();
            BaseFragment fragment = showTradeLoginFragment();
            showFragment(fragment);
        } else if (requestCode == 1002
                && resultCode == 6509) {
            fragmentSwitcher.getCurrentFragment().onResult(6509, null);
        } else if (requestCode == 8024) {
            if (resultCode == RESULT_OK) {
                // The extra key must match the sender's spelling exactly; 0 is used when it is
                // absent.
                int selectedIndex = intent.getIntExtra("selecteBankIndex", 0);
                fragmentSwitcher.getCurrentFragment().onResult(8024, Integer.valueOf(selectedIndex));
            }
        } else if (requestCode == 1030) {
            // A successful password change forces a new login. Otherwise weakPasswordFlag decides:
            // "1" posts 34823 with an empty string, "2" forces the same new login, and null or any
            // other value does nothing.
            if (resultCode == RESULT_OK
                    && intent != null
                    && intent.getBooleanExtra("modify_password_success", false)) {
                this.refreshTradeAfterPasswordChange();
            } else {
                if (TradeManager.getInstance().weakPasswordFlag != null
                        && TradeManager.getInstance().weakPasswordFlag
                        .equalsIgnoreCase("1")) {
                    Message m = Message.obtain();
                    m.arg1 = 34823;
                    m.what = 0;
                    m.obj = "";
                    messageHandler.sendMessage(m);
                } else if (TradeManager.getInstance().weakPasswordFlag != null
                        && TradeManager.getInstance().weakPasswordFlag
                        .equalsIgnoreCase("2")) {
                    this.refreshTradeAfterPasswordChange();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The right_edge and arrow_down views share one handler.
        switch (view.getId()) {
            case R.id.right_edge:
            case R.id.arrow_down: {
                if (TradeDialog.isLocked()) {
                    return;
                }
                int fragmentId = fragmentSwitcher.getCurrentFragment().getPageType();
                // Quick market settings open only from fragments 34816 and 29184, and only while
                // TradeDialog.isLocked() is false.
                if (fragmentId == 34816 || fragmentId == 29184) {
                    Intent intent = new Intent(this, QuickMarketSettingActivity.class);
                    this.startActivityForResult(intent, 1001);
                    this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_none);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quote_main);
        titleView = (QuoteTitleView) findViewById(R.id.title_layout_id);
        menuView = (QuoteMenuView) findViewById(R.id.menu_layout_id);
        fragmentSwitcher = new FragmentSwitcher(this, R.id.content_layout_id);
        // Listeners and views are wired before showSelfFragment, which writes to titleView.
        titleView.setClickListener(this);
        menuView.setMenuListener(this);
        // This only selects the fragment and sets the title; no showFragment post follows here.
        showSelfFragment();
        ConfigManager.getInstance().init();
        this.launchParams = new PushParams(getIntent().getExtras());
        //对于第一次启动应用，进行数据加载
        if (firstStart) {
            SharedPreferences sp = getSharedPreferences("sharepreference", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("FirstLogin", true);
            editor.commit();
            startService(new Intent(this, SuspendService.class));
            // If the service instance already exists, it is started directly as well as through
            // startService.
            if (SuspendService.instance != null) {
                SuspendService.instance.start();
            }
            boolean isFromService = "service".equals(this.launchParams.getSource());
            // A launch from the service while the app is in the background only logs; the
            // broadcast, preference write, async load, sync flag and notice check below are all
            // skipped.
            if (isFromService && !ChartTypes.isAppForeground(this)) {
                if ("1".equals(this.launchParams.getLevel())) {
                    Logger.info("QuoteActivity", "to JQuoteToMC 预警中心");
                } else {
                    Logger.info("QuoteActivity", "to JQuoteToMC 消息中心");
                }
            } else {
                // The broadcast action name is built from the package name.
                Intent intent = new Intent(getPackageName() + ".action.STARANANOTHERTPUSHMESSAGE");
                this.sendBroadcast(intent);
                sp = getSharedPreferences("sharepreference", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sp.edit();
                editor2.putBoolean("first", false);
                editor2.commit();
                //在主界面内部加载的数据，另使用AsyncTask来处理
                new LoadAsyncTask(this).execute();
                if (AppSettings.getInstance().syncRequired) {
                    AppSettings.getInstance().setSyncEnabled(true);
                }
                // This branch can still be reached with source "service" when the app is in the
                // foreground, and this test keeps such launches away from the dialogs.
                if (!"service".equals(this.launchParams.getSource())) {
                    String info = getAppData().getNoticeData().getLatestNotice().text;
                    // The update dialog replaces the notice check only when loginMode is "1",
                    // showGoUp is 0 and the latest notice text equals AppDefaults.defaultVersion.
                    if (AppSettings.getInstance().loginMode.equals("1")
                            && TradeConfig.getSharedHelper().marketSettings.showGoUp == 0
                            && Codec.isEqual(AppDefaults.defaultVersion, info)) {
                        AboutMeActivity.showUpdateDialog(this, TradeConfig.latestVersion, new OptionListAdapter(this));
                    } else {
                        checkAppVersion();
                    }
                }
            }
            (new GuideHelper()).show(this);
            QuoteActivity.firstStart = false;
        }
        // Launch params are routed on every create, outside the firstStart block.
        handleLaunchParams(this.launchParams);
        registerPushToken(this);
        // UiHandler runs 1000 ms after creation; RenderFlags.active stays true until onDestroy
        // clears it.
        getHandler().postDelayed(new UiHandler(this), 1000);
        RenderFlags.active = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the static flag makes the next QuoteActivity repeat the first-start work.
        QuoteActivity.firstStart = true;
        fragmentSwitcher.destroy();
        RenderFlags.active = false;
    }

    //两秒内再按一次返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both back-press paths consume the event, so the activity is never finished by the
        // default back handling. The first press shows the toast and schedules ExitTask 2000 ms
        // later; a press while exitPending is set calls exitApp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                exitPending = true;
                ActionTracker.showToast(this.getText(R.string.once_more_to_exit).toString());
                Timer timer = new Timer();
                ExitTask task = new ExitTask(this);
                timer.schedule(task, 2000);
                return true;
            } else {
                this.exitApp();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //有新的消息过来
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A self-list change is acted on only when page type 28672 is current. A signed-in user
        // gets a refresh, and a guest only gets the title bar back. Any other intent replaces
        // launchParams and is routed like a launch.
        if (intent.getBooleanExtra("selfChanged", false)) {
            if (fragmentSwitcher.getCurrentFragment().getPageType() == 28672) {
                BaseFragment fragment = showSelfFragment();
                if (!UserManager.getInstance().isGuest()) {
                    fragment.refresh();
                } else {
                    showTitleBar();
                }
            }
        } else {
            this.launchParams = new PushParams(intent.getExtras());
            this.handleLaunchParams(this.launchParams);
        }
        int selectIndex = intent.getIntExtra("selectIndex", -1);
        // -1 is the absent marker. Any other index is sent to ActionTracker as message 1666, with
        // the index and selfSelected packed in a Bundle.
        if (selectIndex != -1) {
            boolean isSelfSelected = intent.getBooleanExtra("selfSelected", false);
            Bundle data = new Bundle();
            data.putBoolean("isSelfSelected", isSelfSelected);
            data.putInt("index", selectIndex);
            Message message = Message.obtain();
            message.arg1 = 1666;
            message.obj = data;
            ActionTracker.track(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("QuoteActivity", ".onResume()");
        menuView.updateTipVisibility();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity closes the soft keyboard before normal handling.
        ChartTypes.hideKeyboard(this);
        return super.onTouchEvent(event);
    }

    private void handleLaunchParams(PushParams params) {
        // Type 1 needs both market and code to be non-empty. Example: type 1 with an empty code
        // fails here, matches none of the later types, and does nothing; type 8022 opens the
        // detail screen without this check.
        if (!Codec.isEmpty(params.getMarket())
                && !Codec.isEmpty(params.getCode())
                && params.getType() == 1) {
            openSymbolDetail(params.getMarket(), params.getCode());
            PushManager.getInstance(this).start();
        } else if (params.getType() == 2) {
            showMorePosition();
            Intent intent = new Intent(this, PushedMessageActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is set before starting PushedMessageActivity, and the tab is
            // switched to more first.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("refresh", true);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
        } else if (params.getType() == 8022) {//走势图
            openSymbolDetail(params.getMarket(), params.getCode());
        } else if (params.getType() == 8021) {
            showQuotePosition();
        }
    }

    private void openSymbolDetail(String market, String code) {
        Intent intent = new Intent(this, SymbolDetailActivity.class);
        intent.putExtra("tag", "trend");
        intent.putExtra("market", market);
        intent.putExtra("code", code);
        // The trend-entrance extra is added only when page type 28672 is current.
        if (fragmentSwitcher.getCurrentFragment().getPageType() == 28672) {
            intent.putExtra("entranceTrendType", 8001);
        }
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
    }

    /**
     * Registers the push library's token. A result of -1 schedules another attempt 5000 ms later
     * on the handler, and this repeats until some other result comes back. An exception is printed
     * and stops the retries. The context is final so the anonymous Runnable can capture it.
     */
    private void registerPushToken(final Context context) {

        try {
            String token = XGPushConfig.getToken(context);
            int resultCode = PushRegistry.register(context, token);
            Logger.debug("Token注册", "result=" + resultCode + ", token=" + token);

            if (resultCode == -1) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        registerPushToken(context);
                    }
                };

                getHandler().postDelayed(task, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFragment(final BaseFragment fragment) {
        // The switch is posted to the handler instead of run inline, so it executes after the
        // current message finishes.
        Runnable task = new RefreshTask(this, fragment);
        getHandler().post(task);
    }

    private void updateTitleForFragment(String fragmentTag) {
        // Tags not listed leave the title unchanged. Modes 32 set no right action, so the last one
        // set stays.
        if ("SelfListFragment".equals(fragmentTag)) {
            titleView.setTitleMode(26);
            titleView.setRightAction(1200);
        } else if ("NoneSelfFragment".equals(fragmentTag) || "NewTaxisFragment".equals(fragmentTag)) {
            titleView.setTitleMode(24);
            titleView.setRightAction(1200);
        } else if ("NewInfoFragment".equals(fragmentTag)) {
            titleView.setTitleMode(32);
        } else if ("MoreSettingFragment".equals(fragmentTag) || "TradeLoginFragment".equals(fragmentTag)) {
            titleView.setTitleMode(32);
        } else if ("TradeFragment".equals(fragmentTag)) {
            titleView.setTitleMode(24);
            titleView.setRightAction(1201);
        }
    }

    private BaseFragment showSelfFragment() {
        BaseFragment fragment;
        // Guests get NoneSelfFragment and signed-in users get SelfListFragment. findFragment
        // returns BaseFragment.defaultInstance when no fragment has the tag, and that triggers the
        // lazy add. Only an existing SelfListFragment is refreshed; a new one is not.
        if (UserManager.getInstance().isGuest()) {
            updateTitleForFragment("NoneSelfFragment");
            fragment = fragmentSwitcher.findFragment("NoneSelfFragment");
            if (fragment == BaseFragment.defaultInstance) {
                fragmentSwitcher.addFragment(new NoneSelfFragment(), "NoneSelfFragment");
                fragment = fragmentSwitcher.findFragment("NoneSelfFragment");
            }
        } else {
            updateTitleForFragment("SelfListFragment");
            fragment = fragmentSwitcher.findFragment("SelfListFragment");
            if (fragment == BaseFragment.defaultInstance) {
                fragmentSwitcher.addFragment(new SelfListFragment(), "SelfListFragment");
                fragment = fragmentSwitcher.findFragment("SelfListFragment");
            } else {
                fragmentSwitcher.findFragment("SelfListFragment").refresh();
            }
        }
        return fragment;
    }

    private BaseFragment showTradeLoginFragment() {
        updateTitleForFragment("TradeLoginFragment");
        // Removing the risk and trade fragments leaves login as the only trade screen held.
        fragmentSwitcher.removeFragment("RiskTipFragment");
        fragmentSwitcher.removeFragment("TradeFragment");
        BaseFragment fragment = fragmentSwitcher.findFragment("TradeLoginFragment");
        if (fragment == BaseFragment.defaultInstance) {
            // Created with the argument 122.
            fragmentSwitcher.addFragment(new TradeLoginFragment(122), "TradeLoginFragment");
            fragment = fragmentSwitcher.findFragment("TradeLoginFragment");
        }
        return fragment;
    }

    private BaseFragment showTradeFragment() {
        fragmentSwitcher.removeFragment("RiskTipFragment");
        fragmentSwitcher.removeFragment("TradeLoginFragment");
        BaseFragment fragment = fragmentSwitcher.findFragment("TradeFragment");
        // Market settings are pushed to TradeManager on every call, even when the fragment already
        // exists.
        TradeManager.getInstance().setSettings(AppSettings.getInstance().getMarketSettings());
        if (fragment == BaseFragment.defaultInstance) {
            TradeFragment tf = new TradeFragment();
            // A new TradeFragment is preset with a page name and order type 8013 before it is
            // added.
            tf.setPendingPageName("持仓");
            tf.setPendingOrderType(8013);
            fragmentSwitcher.addFragment(tf, "TradeFragment");
            fragment = fragmentSwitcher.findFragment("TradeFragment");
        }
        updateTitleForFragment("TradeFragment");
        // Unlike showTradeLoginFragment, this posts its own switch, so callers such as
        // showTradePosition post it a second time.
        showFragment(fragment);
        return fragment;
    }

    void refreshTradeAfterPasswordChange() {
        // The session is cleared, the login screen is posted, and then the current fragment gets
        // 34870 with an empty string.
        TradeManager.getInstance().clearSession();
        BaseFragment fragment = showTradeLoginFragment();
        showFragment(fragment);
        fragmentSwitcher.getCurrentFragment().onResult(34870, "");
    }

    @Override
    public final void onFragmentReady() {

    }

    @Override
    public final void showSelfPosition() {
        BaseFragment fragment = showSelfFragment();
        showFragment(fragment);
        Logger.debug("QuoteActivity", "自选位置被点击");
    }

    @Override
    public final void showQuotePosition() {
        BaseFragment fragment = fragmentSwitcher.findFragment("NewTaxisFragment");
        if (fragment == BaseFragment.defaultInstance) {
            fragmentSwitcher.addFragment(new NewTaxisFragment(), "NewTaxisFragment");
            fragment = fragmentSwitcher.findFragment("NewTaxisFragment");
        }
        updateTitleForFragment("NewTaxisFragment");
        showFragment(fragment);
        Logger.debug("QuoteActivity", "行情位置被点击");
    }

    @Override
    public final void showInfoPosition() {
        BaseFragment fragment = fragmentSwitcher.findFragment("NewInfoFragment");
        if (fragment == BaseFragment.defaultInstance) {
            fragmentSwitcher.addFragment(new InformationFragment(), "NewInfoFragment");
            fragment = fragmentSwitcher.findFragment("NewInfoFragment");
        }
        // The info fragment receives 4503 on every tab visit, before the title update and the
        // switch.
        fragment.onResult(4503, null);
        updateTitleForFragment("NewInfoFragment");
        showFragment(fragment);
    }

    @Override
    public final void showTradePosition() {
        TradeHelper.getInstance(this);
        //移除个股详情当前股票属性
        AppSettings.getInstance().setSelectedStock((StockCode) null);
        BaseFragment fragment;
        String currentTag = fragmentSwitcher.getCurrentFragment().getTag();
        // OPEN_TRADE goes straight to trading. Otherwise, when a risk notice is required, the
        // first tap shows the risk tip with the login title. A tap while the risk tip is already
        // current falls to the login path, which removes the risk fragment.
        if (TradeConfig.OPEN_TRADE) {
            fragment = showTradeFragment();
        } else if (AppEnvironment.isRiskRequired() && !currentTag.equals("RiskTipFragment")) {
            updateTitleForFragment("TradeLoginFragment");
            fragmentSwitcher.removeFragment("TradeLoginFragment");
            fragmentSwitcher.removeFragment("TradeFragment");
            fragment = fragmentSwitcher.findFragment("RiskTipFragment");
            if (fragment == BaseFragment.defaultInstance) {
                // Built with an empty first argument, the disclosure text and 0.
                fragmentSwitcher.addFragment(new RiskTipFragment("", TradeConfig.getRiskDisclosure(), 0), "RiskTipFragment");
                fragment = fragmentSwitcher.findFragment("RiskTipFragment");
            }
        } else {
            fragment = showTradeLoginFragment();
        }
        showFragment(fragment);
        Logger.debug("QuoteActivity", "交易位置被点击");
    }

    @Override
    public final void showMorePosition() {
        BaseFragment fragment = fragmentSwitcher.findFragment("MoreSettingFragment");
        if (fragment == BaseFragment.defaultInstance) {
            fragmentSwitcher.addFragment(new MoreSettingFragment(), "MoreSettingFragment");
            fragment = fragmentSwitcher.findFragment("MoreSettingFragment");
        }
        updateTitleForFragment("MoreSettingFragment");
        showFragment(fragment);
    }
}
