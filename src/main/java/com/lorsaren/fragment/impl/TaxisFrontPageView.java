/*
 * A quote list for one market category in a pull-to-refresh list. setCategory stores the category
 * and block and derives marketId from them. requestData then asks for the symbol list (reply event
 * 1007) while MarketData for that marketId has no symbols, and otherwise asks for pushes for the
 * rows on screen (reply 1008). The requesting flag blocks repeat requests; it is set in
 * requestData and cleared by clearRequesting. handleEvent sends every reply to loadSymbols, which
 * turns the market data into rows for a lazily created adapter. List positions are shifted past
 * the header rows, in the same way when clicking and when collecting visible codes.
 */
package com.lorsaren.fragment.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.entity.Category;
import com.garsanex.chart.entity.CategoryInfo;
import com.garsanex.chart.entity.CategoryManager;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.StockCode;
import com.timing.IntervalTimer;
import com.lorsaren.R;
import com.lorsaren.market.QuoteRows;
import com.lorsaren.market.SymbolDetailActivity;
import com.lorsaren.market.WholeSymbolListActivity;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.widget.RTPullListView;

import base.util.log.Logger;
import com.garsanex.chart.QuoteSettings;
import core.model.quote.MarketData;
import core.model.quote.PushRequest;
import core.model.quote.SymbolListResult;
import core.model.quote.TaxisBuilder;

import lib.app.navigation.SymbolNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类行情列表。
 *
 */
public class TaxisFrontPageView extends QuoteFrontPageView {
    /**
     * These column codes are shared with TaxisBuilder, so every row built here has the same cell
     * layout.
     */
    static final byte[] columnCodes = QuoteRows.COLUMNS;
    public Context context;
    RTPullListView listView;
    AppSettings quoteManager;
    String title;
    QuoteSettings settings;
    private List items;

    /**
     * Derived in setCategory. It is 0 only until a category is set, and it keys every MarketData
     * created here.
     */
    int marketId = 0;

    int categoryId = 0;
    int marketBlock = 1;
    /**
     * True only for category ids 3000 to 3003. It adds index codes to pushes and an extra header
     * row when headerVisible is set.
     */
    boolean indexMarket = false;
    /**
     * Mirrors indexHeaderMode == 1 for index markets, and decides whether list positions skip one
     * row or two.
     */
    boolean headerVisible = true;
    boolean firstLoad = false;
    boolean requesting = false;
    /**
     * Set by each 1007 reply. It decides whether a plain pushed body may update the rows.
     */
    private boolean hasData = false;

    ArrayList symbols;
    /**
     * Created in initView with a 600000 ms (ten-minute) interval.
     */
    IntervalTimer refreshTimer;

    private TaxisListAdapter adapter;

    @Override
    public final int getType() {
        return 34816;
    }

    public TaxisFrontPageView(Context context) {
        super(context);
    }

    private void loadSymbols(boolean direct, Object body) {
        MarketData dataManager = new MarketData(marketId);
        PushRequest req = new PushRequest(categoryId);
        // A direct body is parsed into a full list and stored. A SymbolListResult is used only if
        // it matches the current category and block, so a reply meant for another category leaves
        // items unchanged. Any other body is applied as an update, and only once a list has
        // arrived (hasData).
        if (direct) {
            items = TaxisBuilder.build(dataManager.parse(body), columnCodes);
            req.store(body);
        } else if (body instanceof SymbolListResult) {
            CategoryInfo info = ((SymbolListResult) body).getCategoryInfo();
            if (info != null && info.categoryId == categoryId && info.marketBlock == marketBlock) {
                dataManager.clear();
                items = TaxisBuilder.build(dataManager.update(((SymbolListResult) body).getData()), columnCodes);
            }
        } else if (hasData) {
            items = TaxisBuilder.build(dataManager.update(body), columnCodes);
            req.store(body);
        }

        // When items is still null, nothing is drawn. The adapter is created on first data and
        // reused after that.
        if (items != null) {
            if (adapter == null) {
                adapter = new TaxisListAdapter(this, context, items);
                listView.setListAdapter(adapter);
            } else {
                adapter.setItems(items);
            }
        }
    }

    /**
     * 打开全部商品列表。
     */
    static void openWholeSymbolList(TaxisFrontPageView view) {
        byte headerType = 0;
        // The two market ids set for category 0 in blocks 2 and 4 keep headerType 0 without
        // looking up a Category.
        if (view.marketId != 123457 && view.marketId != 123458) {
            Category category = CategoryManager.getInstance().getCategory(view.categoryId);
            if (category != null) {
                headerType = category.headerType;
            }
        }
        Intent intent = new Intent(view.context, WholeSymbolListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("header_type", headerType);
        bundle.putInt("market_id", view.marketId);
        bundle.putInt("market_block", view.marketBlock);
        bundle.putString("title_name", view.title);
        intent.putExtras(bundle);
        view.context.startActivity(intent);
        ((Activity) view.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
    }

    /**
     * 打开行情详细。
     */
    final void openSymbolDetail() {
        // The navigator must already hold the symbols and index. The context must be an Activity
        // for the transition cast.
        Intent i = new Intent(context, SymbolDetailActivity.class);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(
                com.lorsaren.R.anim.push_left_in,
                com.lorsaren.R.anim.push_none);
    }


    //发起推送请求
    final void requestPush() {
        // The visible codes are requested with 1008 as the reply event, which handleEvent then
        // processes.
        quoteManager.requestPush(getVisibleSymbols(), 0, 1008);
    }


    /**
     * 生成当前屏幕上正在显示的商品的编码。
     * 如果是指数分类，先加入指数商品的编码。
     */
    final StockCode[] getVisibleSymbols() {
        ArrayList r = new ArrayList();
        if (indexMarket) {
            PushRequest req = new PushRequest(categoryId);
            List indexList = req.getIndexSymbols();
            if (!indexList.isEmpty()) {
                // For index categories, the index codes are placed ahead of the visible list codes
                // in the array.
                for (Object k : indexList) {
                    r.add(((KlineSeries) k).info.stock);
                }
            }
        }
        // List positions count the pull header, and the index row when it shows, as onItemClick does.
        int offset = indexMarket && headerVisible ? 2 : 1;
        // For example, an index market with its header showing, first position 2 and last 9, gives
        // data rows 0 to 7.
        int start = listView.getFirstVisiblePosition() - offset;
        int end = listView.getLastVisiblePosition() - offset;
        Logger.info("TaxisFrontPageView", "获取当屏商品[" + start + "," + end + "] market_id=" + marketId);
        MarketData dataManager = new MarketData(marketId);
        // One code is added for each entry MarketData returns for the start to end range.
        StockCode[] symbols = dataManager.getCodes(start, end);
        for (StockCode symbol : symbols) {
            r.add(symbol);
        }
        return (StockCode[]) r.toArray(new StockCode[0]);
    }

    static void clearRequesting(TaxisFrontPageView view) {
        // Lets other classes reopen the requestData guard.
        view.requesting = false;
    }

    /**
     * Category更新
     */
    public final void setCategory(int categoryId, int marketType, String
            title) {
        this.title = title;
        this.categoryId = categoryId;
        this.marketBlock = marketType;

        // Only these four category ids count as index markets.
        this.indexMarket = this.categoryId == 3000 || this.categoryId == 3001
                || this.categoryId == 3002 || this.categoryId == 3003;

        // For example: block 2 with category 0 gives 123457, block 3 with category 10001 gives
        // 123459, and block 5 with category 42 falls through to 42.
        if (marketBlock == 2 &&
                this.categoryId == 0) {
            marketId = 123457;
        } else if (marketBlock == 4 &&
                this.categoryId == 0) {
            marketId = 123458;
        } else if (marketBlock == 3
                && this.categoryId == 10001) {
            marketId = 123459;
        } else if (marketBlock == 1 &&
                this.categoryId == 0) {
            marketId = 123460;
        } else {
            marketId = this.categoryId;
        }
        QuoteSettings settings = new QuoteSettings(context);
        if (this.indexMarket) {
            // Only index markets refresh headerVisible here; other categories keep the earlier
            // value, and their row offset ignores it anyway.
            headerVisible = settings.indexHeaderMode == 1;
        }

        Logger.info("TaxisFrontPageView", title + "(" + categoryId + ", " + marketBlock + ")" + indexMarket + "=>" + marketId);
    }

    @Override
    public final void handleEvent(int event, Object body) {
        switch (event) {
            case 1009: {
                // A 1009 body is parsed as a complete list.
                loadSymbols(true, body);
                break;
            }
            case 1008: {
                // A 1008 reply ends any pull-to-refresh in progress before the rows are updated.
                if (listView.isRefreshing()) {
                    listView.finishRefresh();
                }
                loadSymbols(false, body);
                // TaxisPushLoadedTask is posted 250 ms after the rows are loaded.
                postDelayed(new TaxisPushLoadedTask(this), 250L);
                break;
            }
            case 1007: {
                Logger.info("TaxisFrontPageView", "行情列表返回处理：" + title);
                // A null body clears hasData and reloads nothing, so later plain push bodies are
                // ignored until a list with data arrives.
                if (body != null) {
                    hasData = true;
                    loadSymbols(false, body);
                    postDelayed(new TaxisListLoadedTask(this), 250L);
                } else {
                    hasData = false;
                    Logger.info("TaxisFrontPageView", "行情列表返回处理：没有数据");
                }
                break;
            }
            case 1664: {
                // Resubscribes using the codes currently on screen.
                AppSettings.getInstance().subscribe(getVisibleSymbols(), 9);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void initView(Context context) {
        refreshTimer = new IntervalTimer(600000L);
        this.context = context;
        this.quoteManager = AppSettings.getInstance();
        this.settings = new QuoteSettings(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        // The layout is inflated with this view as its parent.
        View root = inflater.inflate(R.layout.fragment_quote_taxis, this);
        listView = (RTPullListView) root.findViewById(R.id.lvTaxis);
        listView.setOnItemClickListener(this);
        listView.setOnScrollHandler(this);
        listView.setDividerHeight(0);

        listView.setOnRefreshListener(new TaxisRefreshListener(this));
        listView.setOnItemLongClickListener(new TaxisItemLongClickListener(this, context));
    }


	/**
     * 请求商品列表或推送
     */
    @Override
    public final void requestData() {
        // While a request is marked as pending, further calls do nothing.
        if (!requesting) {
            AppSettings.getInstance().pageType = 34816;
            MarketData dataManager = new MarketData(marketId);
            QuoteSettings settings = new QuoteSettings(context);
            // If the saved header mode has changed since the last request, the adapter is reset so
            // the rows match the new position offset.
            if (indexMarket && headerVisible != (settings.indexHeaderMode == 1)) {
                if (adapter != null) {
                    adapter.reset();
                    adapter.notifyDataSetChanged();
                }
                headerVisible = settings.indexHeaderMode == 1;
            }
            // A full list is requested when the market data is not loaded or holds no symbols;
            // otherwise only pushes are requested.
            if (!dataManager.isLoaded() || dataManager.getSymbols() == null || dataManager.getSymbols().isEmpty()) {
                if (quoteManager == null) {
                    quoteManager = AppSettings.getInstance();
                }
                quoteManager.requestSymbolList(categoryId, marketBlock, 1007);
                Logger.info("TaxisFrontPageView", "请求商品列表(" + categoryId + ", " + marketBlock + ")");
            } else {
                requestPush();
                Logger.info("TaxisFrontPageView", "请求推送。");
            }
            // The flag is set after either kind of request, and RequestResetTask is posted two
            // seconds later.
            requesting = true;
            postDelayed(new RequestResetTask(this), 2000L);
            ActionTracker.track(86);
        }
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Header rows are removed from the position. For example, clicking position 1 with the
        // index header showing gives -1, and the click is ignored.
        if (indexMarket && headerVisible) {
            position -= 2;
        } else {
            position -= 1;
        }
        if (position >= 0) {
            try {
                MarketData dataManager = new MarketData(marketId);
                // The navigator receives the full symbol list of this market, and the index counts
                // from its first data row.
                SymbolNavigator.getInstance().setSymbols(dataManager.getSymbols());
                SymbolNavigator.getInstance().setIndex(position);
                this.openSymbolDetail();
            } catch (Exception ignore) {
            }
        }
    }
}
