/*
 * Drives a three-page detail screen for the symbol held by SymbolNavigator: a trend, a K-line and
 * an info fragment sit in a looping ViewPager, and the title and menu views report clicks back
 * here as numeric action codes. Handler messages, commands and page-change callbacks are passed to
 * the fragments as onResult codes, and the visible fragment is found by taking the pager position
 * modulo 3. Switching symbols, paging and resuming refresh the title text, the trade button states
 * and the add/remove-self label from the AppSettings singleton. On finish, a changed self list
 * starts a list, search or quote activity, chosen by the entranceTrendType extra.
 */
package com.lorsaren.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.core.quote.AppConfig;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.core.quote.model.QuoteStore;
import com.garsanex.chart.model.StockCode;
import com.util.ClickThrottle;
import com.util.SessionGuard;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.adapter.LoopFragmentPagerAdapter;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.app.PageNavigator;
import com.lorsaren.app.render.RenderFlags;
import com.lorsaren.fasttrade.FastTradeDialog;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.fragment.impl.KLineFragment;
import com.lorsaren.fragment.impl.QuickTradeListener;
import com.lorsaren.fragment.impl.SymbolInfoFragment;
import com.lorsaren.fragment.impl.TrendFragment;
import com.lorsaren.fragment.impl.UpdateListener;
import com.lorsaren.market.update.UpdateEvent;
import com.lorsaren.market.warning.QuoteEarlyWarning;
import com.lorsaren.wxapi.WeixinSharer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import lib.app.navigation.SymbolNavigator;
import lib.app.stats.StatsManager;
import base.util.log.Logger;
import lib.util.ChartTypes;
import common.util.Codec;

public class SymbolDetailActivity extends ActivityInterface
        implements ViewPager.OnPageChangeListener, UpdateListener, MenuListener, TitleListener {
    private SymbolDetailTitleView titleView;
    private SymbolDetailMenuView menuView;
    private ChangePageFlag pageFlag;
    private ViewPager pager;
    /**
     * Rate limiter for the previous and next symbol buttons in onTitleAction; each of them asks
     * isTooFast(200) before switching.
     */
    private ClickThrottle clickThrottle = new ClickThrottle(650l);

    private LoopFragmentPagerAdapter pagerAdapter;
    /**
     * Filled in onCreate with exactly three fragments, which matches the fixed 3 used by every
     * modulo and loop in this class.
     */
    private ArrayList fragments;
    private UpdateHelper updateHelper = new UpdateHelper();

    /**
     * Set when the user adds or removes this symbol from the self list; finish() reads it to
     * decide whether to start another activity.
     */
    private boolean selfChanged = false;
    /**
     * Read from the entranceTrendType extra; 8000, 8001 and 8002 pick the activity that finish()
     * starts when selfChanged is set.
     */
    private int entranceType = 0;
    /**
     * True while the user drags the pager; handleUiMessage drops generic messages during that
     * time, so the fragments are not updated mid-swipe.
     */
    private boolean dragging = false;
    /**
     * Last share popup opened by action 110, kept so the back key can dismiss it first.
     */
    private WeixinSharer weixinSharer;

    Handler handler = new SymbolDetailHandler(this);

    @Override
    protected final void handleUiMessage(Message msg) {
        switch (msg.arg1) {
        case 1505:
            sendFragmentAction();
            break;

        case 5000:
            refreshTradeState();
            refreshQuote();
            updateTitleFromNavigator();
            sendFragmentAction();
            break;
        default:
            int action = msg.arg1;
            Object value = msg.obj;
            if (dragging) {
                break;
            }

            BaseFragment fragment;
            // Asks getFragmentAt for indices 0 to 2, which are fragment indices and not pager
            // positions.
            for (int i = 0; i < 3; ++i) {
                fragment = (BaseFragment) pagerAdapter.getFragmentAt(i);
                fragment.onResult(action, value);
            }
            break;
        }

        refreshTradeState();

    }

    // 得到当前的fragment
    private BaseFragment currentFragment() {
        // Pager positions start at 300 and grow or shrink as the loop scrolls, so position % 3
        // maps them back to a fragment index; for example, position 301 gives 1, the second
        // fragment.
        int current = pager.getCurrentItem() % 3;
        return (BaseFragment) pagerAdapter.getFragmentAt(current);
    }

    private void sendFragmentAction() {
        BaseFragment fragment = currentFragment();
        // Page type 28928 gets result code 4503 and every other type gets 2501; the hidden
        // fragments receive nothing.
        if (fragment.getPageType() == 28928) {
            fragment.onResult(4503, null);
        } else {
            fragment.onResult(2501, null);
        }
    }

    private void updateTitle(KlineSeries series) {
        // Used after previous/next, where the navigator has already returned the new series, so
        // SymbolNavigator is not read again.
        String name = Codec.decode(series.info.name);
        titleView.setTitle(name);
    }

    /**
     * 显示标题名称
     */
    private void updateTitleFromNavigator() {
        // The cached navigator is filled lazily here; onCreate calls this method before anything
        // else reads the field.
        if (navigator == null) {
            navigator = SymbolNavigator.getInstance();
        }
        KlineSeries series = navigator.getCurrent();
        String name = Codec.decode(series.info.name);
        titleView.setTitle(name);
    }

    private void refreshQuote() {
        // Recomputes the enabled state of the menu buttons and of the title trade button from
        // AppSettings trade readiness; no quote data is touched here.
        menuView.updateButtons();
        titleView.setTradeEnabled(AppSettings.getInstance().isTradeReady());
    }

    /**
     * refreshQuote runs for every type, and a RefreshTask 200 ms later reloads the page once the
     * new symbol's quote (5000) has arrived. Types 33792 and 35072 are also stored in settings.
     */
    private void onPageTypeChanged(int type) {
        refreshQuote();
        switch (type) {
        case 28928:
            // 28928 stores nothing in settings; it only records the pending-order tracker event
            // when there is a pending order.
            trackPendingOrder();
            break;
        case 33792:
            AppSettings.getInstance().setCurrentPageType(type);
            break;
        case 35072:
            AppSettings.getInstance().setCurrentPageType(type);
            break;
        default:
            break;
        }
        getHandler().postDelayed(new RefreshTask(this), 200);
    }

    /**
     * Static and stateless; it fires tracker event 4504 only when AppSettings reports a pending
     * order, and otherwise does nothing.
     */
    static void trackPendingOrder() {
        final AppSettings settings = AppSettings.getInstance();
        if (settings.hasPendingOrder()) {
            ActionTracker.track(4504);
        }
    }

    static void runDeferredAction(int action) {
        // 0 tracks event 89, 1 asks AppSettings to refresh quotes and 2 runs the pending-order
        // check; any other value is ignored.
        switch (action) {
        case 0:
            ActionTracker.track(89);
            break;
        case 1:
            AppSettings.getInstance().refreshQuotes();
            break;
        case 2:
            trackPendingOrder();
            break;
        default:
            break;
        }
    }

    /**
     * Cached SymbolNavigator, null until updateTitleFromNavigator first fills it; other methods
     * call SymbolNavigator.getInstance() directly.
     */
    private SymbolNavigator navigator;

    private void refreshTradeState() {
        // Only changes the self button label: delete text when the current symbol is in the self
        // list, add text otherwise.
        boolean inSelf = AppSettings.getInstance().isInSelf();
        if (inSelf) {
            menuView.showDeleteSelfText();
        } else {
            menuView.showAddSelfText();
        }
    }

    @Override
    public final void onUpdateEnd() {
    }

    @Override
    public final void onUpdateStart() {
    }

    private void cancelTimer() {
        // The field is nulled after cancelling, so a second call, for example from onDestroy after
        // a drag, does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Timer for the PageSettleTask scheduled by the last page selection; each selection creates a
     * fresh Timer.
     */
    private Timer timer;

    @Override
    public final void onCommand(int action) {
        // The base class handles the command first. Then 6 refreshes the visible fragment, 89
        // reselects it, and 1664 asks AppSettings to push-sync the navigator's current stock. The
        // self label is refreshed after every command.
        super.onCommand(action);
        switch(action)
        {
        case 6:
        	currentFragment().onRefreshed();
        	break;
        case 89:
            currentFragment().onFragmentSelected();
            break;
        case 1664:// 同步推送
            Logger.debug("CCM", "SymbolDetailActivity->同步推送");
            SymbolNavigator navigator = SymbolNavigator.getInstance();
            KlineSeries currSeries = navigator.getCurrent();
            AppSettings.getInstance().pushSync(currSeries.info.stock);
            break;
        default:
            break;
        }
        refreshTradeState();
    }

    @Override
    public final void onTitleAction(int action) {
        Logger.verbose("SymbolDetailActivity", "类型[" + action + "]");
        switch (action) {
        case 100:
            BaseFragment baseFragment = currentFragment();
            // Back closes the screen only when the visible fragment does not need its guide;
            // otherwise the press is swallowed.
            if (!baseFragment.needsGuide()) {
                this.finish();
            }
            break;

        case 103:
            // A tap within 200 ms of the last one is logged and ignored, so rapid taps cannot skip
            // several symbols.
            if (clickThrottle.isTooFast(200)) {
                Logger.info("SymbolDetailActivity", ".previousSymbol() 点击太快");
                break;
            }
            AppSettings appSettings = AppSettings.getInstance();
            // On page type 35072, the AppSettings selection is cleared before the symbol changes.
            if (currentFragment().getPageType() == 35072) {
                appSettings.clearSelection();
            }
            KlineSeries pre = SymbolNavigator.getInstance().previous();
            updateTitle(pre);
            // The page type is re-applied after the switch, so the per-type refresh (and the
            // delayed RefreshTask) runs for the new symbol.
            onPageTypeChanged(currentFragment().getPageType());
            break;
        case 105:
            if (clickThrottle.isTooFast(200)) {
                Logger.info("SymbolDetailActivity", ".nextSymbol() 点击太快");
                break;
            }
            // Mirrors case 103 but uses SymbolNavigator.next(); keep the two branches in step.
            AppSettings settings = AppSettings.getInstance();
            if (currentFragment().getPageType() == 35072) {
                settings.clearSelection();
            }
            KlineSeries next = SymbolNavigator.getInstance().next();
            updateTitle(next);
            onPageTypeChanged(currentFragment().getPageType());
            break;
        case 101:
            // Trade entry is refused while SessionGuard blocks, and also when the test_switch
            // string resource equals "1"; otherwise PageNavigator opens page 400.
            if (SessionGuard.isBlocked()) {
                return;
            }
            String guideTag = getResources().getText(R.string.test_switch).toString();
            if (guideTag.equals("1")) {
                return;
            }
            PageNavigator navigator = PageNavigator.getInstance();
            navigator.navigate(this, 400);
            break;
        case 106:
            sendFragmentAction();
            break;
        case 108:
            Intent anIntent = new Intent(SymbolDetailActivity.this, TickDealDetailActivity.class);
            anIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(anIntent);
            afterLaunch();
            break;
        case 109:
            // When chart types are restricted nothing is launched, but afterLaunch still runs.
            if (ChartTypes.isRestricted(this)) {
                afterLaunch();
                break;
            }
            KlineSeries currSeries = SymbolNavigator.getInstance().getCurrent();
            // By default these come from the navigator's current series: the market number as
            // text, the code through Codec, and the trimmed decoded name.
            String aMarket = String.valueOf(currSeries.info.stock.market);
            String cmdcode = Codec.codeToString(currSeries.info.stock.code);
            String cName = Codec.decode(currSeries.info.name).trim();

            AppSettings appsetting = AppSettings.getInstance();
            AppConfig config = appsetting.config;
            int pageCategory = appsetting.getPageCategory();
            // For an index, or page category 29184, market, code and name come from the config
            // instead.
            if (config.isIndex() || pageCategory == 29184) {
                aMarket = config.getMarketName();
                cmdcode = config.getCodeString();
                cName = Codec.decode(config.getCurrentSeries().info.name).trim();
            }
            // StatsManager is cleared with an empty key before launch; the code extra is trimmed
            // and lower-cased with the CHINA locale.
            StatsManager.getInstance().clear("");
            Intent f10Intent = new Intent(SymbolDetailActivity.this, F10ContractActivity.class);
            f10Intent.putExtra("market", aMarket.trim());
            f10Intent.putExtra("code", cmdcode.trim().toLowerCase(Locale.CHINA));
            f10Intent.putExtra("name", cName);
            SymbolDetailActivity.this.startActivity(f10Intent);
            afterLaunch();
            break;
        case 107:
            // Opens the early-warning screen with iType 5500 in its extras, unless chart types are
            // restricted.
            if (ChartTypes.isRestricted(this)) {
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("iType", 5500);
            intent.putExtras(bundle);
            intent.setClass(this, QuoteEarlyWarning.class);
            startActivity(intent);
            break;
        case 111:
            Intent intentSetting = new Intent(this, KlineAveragePriceOffsetSettingActivity.class);
            // onActivityResult matches request code 8026 and refreshes the visible fragment on
            // RESULT_OK.
            startActivityForResult(intentSetting, 8026);// 均价线位置调整操作
            afterLaunch();
            break;
        case 110:
            KlineSeries current = SymbolNavigator.getInstance().getCurrent();
            WeixinSharer sharer = new WeixinSharer(this);
            String name = Codec.decode(current.info.name).trim();
            // The share text is built from the current series: last price, change percent and the
            // local time.
            float lastPrice = current.lastPrice;

            byte decimal = current.info.decimals;

            float preclose = current.prevClose;
            // When there is no previous close, the open price becomes the base for both the price
            // formatting and the percent.
            if (preclose == 0f) {
                preclose = current.openPrice;
            }

            // substring(1) drops the first character of the string that Codec.formatPrice returns.
            String priceText = Codec.formatPrice(lastPrice, preclose, decimal).substring(1);

            String percent;
            // Example: lastPrice 10.5 and preclose 10 give value 0.5 and changePercent 5, so "+"
            // is put before formatPercent(5, 2). A fall keeps whatever sign the formatter
            // produces.
            float value = lastPrice - preclose;
            float changePercent = value / preclose * 100;
            percent = Codec.formatPercent(changePercent, 2);
            if (value > 0) {
                percent = "+" + percent;
            } else if (value == 0) {
                percent = " -";
            }
            // A zero price or zero base overrides any computed percent with the " -" marker, which
            // the share line then shows as 0.00.
            if (lastPrice == 0 || preclose == 0) {
                percent = " -";
            }
            String price = "最新价：" + priceText;
            String per = "涨跌幅：" + (percent.equals(" -") ? "0.00" : percent) + "%";
            String currtime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
            sharer.showSharePopup(menuView, name, price + "\n" + per, currtime);
            // Kept so that onKeyDown can close this popup on back.
            this.weixinSharer = sharer;
            break;
        default:
            break;
        }
    }

    @Override
    public final void onMenuAction(int action) {
        switch (action) {
        case 200:
            // Opens the condition-order dialog, skipped while SessionGuard blocks.
            if (SessionGuard.isBlocked()) {
                return;
            }
            final FastTradeDialog dialog = new FastTradeDialog(this);
            dialog.open();
            break;
        case 201:
            AppSettings mSettings = AppSettings.getInstance();
            // The toggle flips the label, marks selfChanged both here and in AppSettings, and
            // shows a toast only when the AppSettings add or remove call returns true; a false
            // result changes nothing.
            boolean inSelf = AppSettings.isInSelf();
            if (inSelf) {
                if (AppSettings.removeFromSelf()) {
                    selfChanged = true;
                    mSettings.setSelfChanged(true);
                    menuView.showAddSelfText();
                    ActionTracker.showToast(SymbolDetailActivity.this.getResources().getText(R.string.delete_self_success).toString());
                }
            } else {
                if (AppSettings.addToSelf()) {
                    selfChanged = true;
                    mSettings.setSelfChanged(true);
                    menuView.showDeleteSelfText();
                    ActionTracker.showToast(SymbolDetailActivity.this.getResources().getText(R.string.add_self_success).toString());
                }
            }
            break;
        case 202:
            // 卖出
            if (SessionGuard.isBlocked()) {
                return;
            }
            // Reuses QuickTradeListener by handing it a throwaway View whose id is set to the
            // quick-sell button id, so the listener takes its branch for that id.
            QuickTradeListener listener = new QuickTradeListener(this);
            View view = new View(this);
            view.setId(R.id.fBtnQuickSell);
            listener.onClick(view);
            break;
        case 203:
            if (SessionGuard.isBlocked()) {
                return;
            }
            // Same as case 202, but the throwaway View carries the quick-buy id.
            QuickTradeListener tradeListener = new QuickTradeListener(this);
            View views = new View(this);
            views.setId(R.id.fBtnQuickBuy);
            tradeListener.onClick(views);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8026 && resultCode == RESULT_OK) {
            BaseFragment baseFragment = currentFragment();
            baseFragment.onRefreshed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("lifecycle", "SymbolDetailActivity---->onCreate()");
        Logger.info("SymbolDetailActivity", "onCreate()");
        // Must come before setContentView, because Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_symbol_detail);
        titleView = (SymbolDetailTitleView) findViewById(R.id.title_layout_id);
        // The title starts on page type 33792, which is also the value setPageType falls back to.
        titleView.setPageType(33792);
        titleView.setListener(this);
        menuView = (SymbolDetailMenuView) findViewById(R.id.menu_layout_id);
        menuView.setListener(this);
        pageFlag = (ChangePageFlag) findViewById(R.id.page_layout_id);
        pageFlag.showFirst();
        pager = (ViewPager) findViewById(R.id.container_layout_id);
        fragments = new ArrayList();// fragment界面的集合
        TrendFragment trend = new TrendFragment();
        KLineFragment kline = new KLineFragment();
        SymbolInfoFragment info = new SymbolInfoFragment();
        fragments.add(trend);
        fragments.add(kline);
        fragments.add(info);
        // titleView must already be assigned here; this call also fills the cached navigator
        // field.
        updateTitleFromNavigator();
        pagerAdapter = new LoopFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // 300 is a multiple of 3, so the pager opens on fragment index 0.
        pager.setCurrentItem(300);// 初始化显示第一页
        pager.setOnPageChangeListener(this);
        AppSettings settings = AppSettings.getInstance();
        settings.init();
        ActionTracker.track(6);
        refreshTradeState();

        Intent intent = getIntent();
        if (intent != null) {
            // A tag extra marks a launch that carries a market and code. If loading that stock
            // succeeds, the trend is not drawn now; otherwise the first page is drawn with code
            // 2502.
            entranceType = intent.getIntExtra("entranceTrendType", 0);

            String tag = intent.getStringExtra("tag");
            if (tag != null) {
                boolean drawTrend = !loadStockFromIntent(intent);
                showPage(drawTrend, 2502);
            } else {
                showPage(true, 2502);
            }
            Logger.verbose("CCM", "onClickTrend():");
        }
    }

    private boolean loadStockFromIntent(Intent intent) {
        // Builds a bare series from the market and code extras, makes it current in
        // SymbolNavigator, retitles the screen, and returns what AppSettings.loadStocks reports
        // for that one stock with 5000. Any exception, such as Short.parseShort rejecting a
        // missing or non-numeric market, yields false, so the caller draws the page itself.
        boolean result = false;
        try {
            String market = intent.getStringExtra("market");
            String code = intent.getStringExtra("code");
            StockCode[] s = { new StockCode() };
            s[0].market = Short.parseShort(market);
            s[0].code = Codec.parseCode(code);

            KlineSeries aSeries = new KlineSeries();
            aSeries.info.stock.copyFrom(s[0]);
            SymbolNavigator.getInstance().setCurrent(aSeries, "only market and code from warning/notification plugin.");
            updateTitleFromNavigator();
            AppSettings mSettings = AppSettings.getInstance();
            result = mSettings.loadStocks(s, 0, 5000);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private void showPage(boolean drawTrend, int history) {
        // Resets the pager to position 300 (fragment index 0) and resets the page flag. If
        // drawTrend is set, history 2502 is sent as it is and any other history is sent as 2503.
        // Tracker event 89 fires either way.
        pager.setCurrentItem(300);// 初始化显示第一页
        BaseFragment fragment = currentFragment();
        titleView.setPageType(fragment.getPageType());
        pageFlag.showFirst();
        if (drawTrend) {
            if (history == 2502) {
                fragment.onResult(history, null);
            } else {
                fragment.onResult(2503, null);
            }
        }
        ActionTracker.track(89);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("lifecycle", "SymbolDetailActivity---->onStart()");
        Logger.info("SymbolDetailActivity", "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("lifecycle", "SymbolDetailActivity---->onResume()");
        Logger.info("SymbolDetailActivity", "onResume()");
        refreshQuote();

        BaseFragment fragment = currentFragment();
        int type = fragment.getPageType();
        // The visible fragment's page type is written back for every type here, whereas
        // onPageTypeChanged stores only 33792 and 35072.
        AppSettings.getInstance().setCurrentPageType(type);

        ActionTracker.track(6);
        // 暂停时K线页停了推送（pausePush），回到前台再订阅当前证券
        ActionTracker.track(1664);

    }

    @Override
    protected void onPause() {
        Logger.debug("lifecycle", "SymbolDetailActivity---->onPause()");
        Logger.info("SymbolDetailActivity", "onPause()");
        // The visible fragment is remembered in RenderFlags and the quote store is persisted
        // before the base pause runs; onDestroy clears the fragment reference again.
        RenderFlags.lastFragment = currentFragment();
        QuoteStore.persist(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("lifecycle", "SymbolDetailActivity---->onStop()");
        Logger.info("SymbolDetailActivity", "onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("lifecycle", "SymbolDetailActivity---->onRestart()");
        Logger.info("SymbolDetailActivity", "onRestart()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("lifecycle", "SymbolDetailActivity---->onDestroy()");
        Logger.info("SymbolDetailActivity", "onDestroy()");
        // Cancels any pending page-settle timer, so its task cannot run after destruction.
        cancelTimer();
        RenderFlags.lastFragment = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String tag = intent.getStringExtra("tag");
        // Unlike onCreate, an intent without a tag leaves the page as it is, although entranceType
        // is still replaced. A failed load redraws with history 0, which showPage turns into code
        // 2503.
        entranceType = intent.getIntExtra("entranceTrendType", 0);
        if (tag != null) {
            boolean drawTrend = !loadStockFromIntent(intent);

            if (drawTrend) {
                showPage(true, 0);
            }
            Logger.info("SymbolDetailActivity", ".onNewIntent() tag:" + tag);
        }
    }

    /********** update data **********/
    @Override
    public final void onUpdate(UpdateEvent e) {
        // Update events all go to the UpdateHelper; onUpdateStart and onUpdateEnd do nothing.
        updateHelper.process(e);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Index 0 flags the first page and sends 2503, index 1 flags the second and schedules the
        // fragment guide, and index 2 only flags the third; tracker event 89 fires for the first
        // two. A new 300 ms PageSettleTask replaces any pending one, so a quick run of swipes
        // leaves only the last selection's task.
        Logger.verbose("CCM", "position:" + position);
        BaseFragment baseFragment = currentFragment();
        titleView.setPageType(baseFragment.getPageType());
        int i = position % 3;
        if (i == 0) {
            pageFlag.showFirst();
            baseFragment.onResult(2503, null);
            ActionTracker.track(89);
        } else if (i == 1) {
            pageFlag.showSecond();
            baseFragment.scheduleGuide();
            ActionTracker.track(89);
        } else {
            pageFlag.showThird();
        }
        cancelTimer();
        timer = new Timer();
        timer.schedule(new PageSettleTask(this, i), 300);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Starting a drag clears the 35072 selection, sends 2505 to the visible fragment, sets
        // dragging and cancels the settle timer. Idle and settling both clear dragging, so generic
        // messages reach the fragments again.
        switch (state) {
        case ViewPager.SCROLL_STATE_DRAGGING:
            if (currentFragment().getPageType() == 35072) {
                AppSettings.getInstance().clearSelection();
            }
            currentFragment().onResult(2505, null);
            break;
        case ViewPager.SCROLL_STATE_IDLE:
            break;
        case ViewPager.SCROLL_STATE_SETTLING:
            Logger.verbose("SymbolDetailActivity", "%%%%%%SCROLL_STATE_SETTLING%%%%%%%%" + pager.getCurrentItem());
            break;
        }
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			dragging = true;
			cancelTimer();
		} else {
			dragging = false;
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share popup and consumes the key; if dismissPopup reports that
        // nothing was closed, the key goes to the base class and the field is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK && weixinSharer != null && weixinSharer.dismissPopup()) {
            weixinSharer = null;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {

        // When the self list changed, a list (8000), search (8002) or quote (8001) activity is
        // started with the selfChanged extra before finishing; any other entrance type just
        // finishes.
        if (selfChanged) {
            Logger.info("SymbolDetailActivity", "finish()->>startActivity");
            if (entranceType == 8000) {
                Intent intent = new Intent(SymbolDetailActivity.this, WholeSelfListActivity.class);
                intent.putExtra("selfChanged", selfChanged);
                startActivity(intent);
            } else if (entranceType == 8002) {
                Intent intent = new Intent(SymbolDetailActivity.this, SearchActivity.class);
                intent.putExtra("selfChanged", selfChanged);
                startActivity(intent);
            } else if (entranceType == 8001) {
                Intent intent = new Intent(SymbolDetailActivity.this, QuoteActivity.class);
                intent.putExtra("selfChanged", selfChanged);
                startActivity(intent);
            }
        }
        super.finish();
        // Android applies the exit animation only if overridePendingTransition is called right
        // after finish.
        SymbolDetailActivity.this.overridePendingTransition(R.anim.push_none, R.anim.push_right_out);
    }

}
