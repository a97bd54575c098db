/*
 * Shows the user's own symbol list in a pull-to-refresh ListView and keeps it current from events
 * delivered to onResult. symbolList holds the model entries and selfList holds the RowData rows
 * given to the adapter. Each change to selfList is followed by adapter.setItems. A sortType of 0
 * keeps the manager's default order, where quote pushes patch the visible rows in place; any other
 * sortType rebuilds the rows from symbolList through TaxisBuilder. After list responses and
 * reloads, pushSymbolCodes subscribes to the codes of symbolList. listView, adapter and
 * refreshView are assigned only in onCreateView, and onResult uses them unchecked.
 */
package com.lorsaren.fragment.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.StockCode;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.market.QuoteRows;
import com.lorsaren.market.SymbolDetailActivity;
import com.lorsaren.market.pr.PullRefreshHelper;
import com.lorsaren.market.pr.PullRefreshLayout;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.taxis.CellData;
import com.lorsaren.taxis.RowData;
import com.lorsaren.widget.SlideLinearLayout;

import com.garsanex.chart.QuoteSettings;
import core.model.quote.MarketData;
import core.model.quote.SelfSymbolManager;
import core.model.quote.TaxisBuilder;
import core.model.quote.TrendDataApplier;

import lib.app.navigation.SymbolNavigator;

import java.util.ArrayList;
import java.util.List;

public class SelfListFragment extends BaseFragment {
    /**
     * Entries are cast to KlineSeries in pushSymbolCodes, and showSymbolDetail hands this list to
     * the navigator. reloadList replaces it with the sorted list.
     */
    List symbolList;    // Model，行情列表数据
    /**
     * sortType 0 means the default order; any other value sends pushes and refreshes down the
     * re-sort path. sortOrder and sortType are passed together to sortSymbols.
     */
    int sortType = 0;
    int sortOrder = 0;

    // 股票列表，控件
    PullRefreshLayout refreshView;
    ListView listView;

    TextView riseFallHeader;
    TextView newPriceHeader;
    ImageView priceHeaderSort;
    ImageView moreSortIcon;
    ImageView priceSortArrow;
    ImageView adrSortArrow;

    // 数据适配器
    SelfListAdapter adapter;


    boolean initialized = false;
    boolean refreshing = false;

    /**
     * Both singletons are read once, when the fragment is constructed.
     */
    private SelfSymbolManager dataManager = SelfSymbolManager.getInstance();
    private AppSettings quoteManager = AppSettings.getInstance();

    /**
     * These are the rows the adapter draws. Some paths replace the list and others refill it in
     * place.
     */
    private List selfList = new ArrayList();

    public SelfListFragment() {
        // symbolList is filled at construction, so pushSymbolCodes has codes even before any sort
        // or refresh.
        symbolList = dataManager.getSelfSymbols();
    }



    @Override
    public final int getGuideType() {
        return 6;
    }

    @Override
    public final int getPageType() {
        return 28672;
    }

    /**
     * The same column codes go to TaxisBuilder.build and update, so rebuilt and patched rows have
     * the same cell layout.
     */
    private static final byte[] columnCodes = QuoteRows.COLUMNS;



    @Override
    public final void onResult(int event, Object param) {
        // Every event, handled or not, ends with ActionTracker.track(87) after the switch.
        switch (event) {
            case 1507: {
                refresh();
                break;
            }
            case 1664: {
                pushSymbolCodes();
                break;
            }
            case 1665: {
                // Reloading before subscribing means the subscription uses the newly sorted
                // symbolList.
                reloadList();
                pushSymbolCodes();
                break;
            }

            // 接收行情推送
            case 1009: {
                quoteManager.setCurrentPageType(28672);
                if (sortType != 0) {
                    // With a custom sort, the whole selfList is replaced by rows built from
                    // symbolList and the pushed data, not patched row by row.
                    selfList = TaxisBuilder.update(symbolList, columnCodes, param);
                } else {
                    int from = listView.getFirstVisiblePosition();
                    int to = listView.getLastVisiblePosition();
                    // When both positions are 0 (nothing laid out yet, or only the first row
                    // showing), the full item list is taken instead of a slice.
                    if (from == 0 && to == 0) {
                        selfList = quoteManager.getSelfItems();
                    } else {
                        // newList holds one cell array per visible row, starting at from. For from
                        // = 3 and to = 7 it has five entries, read as newList[0..4]. Rows the list
                        // view still shows past the end of the lists (laid out before a removal)
                        // are skipped.
                        List newList = quoteManager.getItems(from, to);
                        for (int i = from; i < to + 1 && i < selfList.size() && i - from < newList.size(); i++) {
                            RowData oldItem = (RowData) selfList.get(i);

                            CellData[] oldCells = oldItem.getCells();
                            CellData[] newCells = (CellData[]) newList.get(i - from);

                            // Only the shared cells are patched. For example, if an old row has 6
                            // cells and the new one has 5, cells 0 to 4 are updated and cell 5
                            // keeps its old value.
                            int n = Math.min(oldCells.length, newCells.length);
                            for (int j = 0; j < n; ++j) {
                                // The cells are updated in place, so the RowData objects already
                                // in selfList stay the same objects and only their values change.
                                oldCells[j].update(newCells[j]);
                            }
                        }
                    }

                }
                adapter.setItems(selfList);

                break;
            }

            case 1004: {
                new MarketData(123456).update(param);
                applyData(param);
                // 继续执行下一个分支，刷新列表
            }
            case 1283: {
                quoteManager.setCurrentPageType(28672);
                // Trend data is applied from the manager's current self symbols, whether or not
                // the 1004 branch ran first.
                applyData(dataManager.getSelfSymbols());
                // The list is cleared and refilled in place rather than reassigned, so selfList
                // stays the same object.
                selfList.clear();
                selfList.addAll(quoteManager.getSelfItems());
                adapter.setItems(selfList);

                pushSymbolCodes();

                // With the default sort, this response is what ends a pull-to-refresh, so the
                // header is closed here only if it is showing.
                if(refreshView.isRefreshing()){
                    refreshView.finishRefreshing();
                }
                break;
            }
            default:
                break;
        }
        ActionTracker.track(87);
    }

    private void applyData(Object param) {
        // A null symbolList is skipped, so TrendDataApplier is never called without a list.
        if (symbolList != null) {
            TrendDataApplier.apply(symbolList, param);
        }
    }

    /**
     * 按当前排序重新加载列表
     */
    final void reloadList() {
        // The manager is told whether the default order is in force before sortSymbols runs.
        SelfSymbolManager.getInstance().setDefaultSort(sortType == 0);
        symbolList = dataManager.sortSymbols(sortOrder, sortType);
        selfList = TaxisBuilder.build(symbolList, columnCodes);
        adapter.setItems(selfList);
    }

    /**
     * 用当前列表的商品编码订阅行情
     */
    private void pushSymbolCodes() {
        StockCode[] symbols = null;
        // For a null or empty symbolList, symbols stays null, and that null is what subscribe
        // receives.
        if (symbolList != null && !symbolList.isEmpty()) {
            symbols = new StockCode[symbolList.size()];
            for (int i = 0; i < symbols.length; i++) {
                symbols[i] = new StockCode();
                // Each code is copied into a new StockCode, so the array holds objects distinct
                // from the model's info.stock.
                symbols[i].copyFrom(((KlineSeries) symbolList.get(i)).info.stock);
            }
        }
        AppSettings.getInstance().subscribe(symbols, 9);
    }

    @Override
    public final boolean refresh() {
        ActionTracker.track(86);
        boolean result;
        // With the default sort, this re-reads the symbols and requests quotes, and the request's
        // result is returned. With a custom sort, the list is rebuilt locally and true is always
        // returned.
        if (sortType == 0) {
            symbolList = dataManager.getSelfSymbols();
            result = quoteManager.requestSelfQuotes();
        } else {
            reloadList();
            pushSymbolCodes();
            result = true;
        }
        // Without a quotes request (a custom sort, or a request not sent) no 1004 comes to close
        // the pull-to-refresh header.
        if ((sortType != 0 || !result) && refreshView != null && refreshView.isRefreshing()) {
            refreshView.finishRefreshing();
        }
        return result;
    }

    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(R.string.self);
    }

    private String getHeaderText(int sortType) {
        // Values outside 0 to 3 keep this initial header_adr text.
        String strHeader = getText(R.string.header_adr).toString();
        switch (sortType) {
            case 0: {
                strHeader = getText(R.string.header_adr).toString();
                break;
            }

            case 1: {
                strHeader = getText(R.string.header_amp).toString();
                break;
            }
            case 2: {
                strHeader = getText(R.string.header_volume).toString();
                break;
            }
            case 3: {
                strHeader = getText(R.string.header_hold).toString();
                break;
            }
            default: {
                break;
            }
        }
        return strHeader;
    }

    static String headerTextFor(SelfListFragment fragment, int sortType) {
        // This static accessor gives classes outside this one access to the private getHeaderText.
        return fragment.getHeaderText(sortType);
    }

    /**
     * 打开行情详细。
     */
    static void showSymbolDetail(SelfListFragment fragment, int position) {
        // position is used directly as an index into symbolList, so it must follow the same order
        // as the rows shown.
        SymbolNavigator.getInstance().setSymbols(fragment.symbolList);
        SymbolNavigator.getInstance().setIndex(position);
        Intent intent = new Intent(fragment.getActivity(), SymbolDetailActivity.class);
        // The new screen is a SymbolDetailActivity that receives 8001 under the key
        // entranceTrendType.
        intent.putExtra("entranceTrendType", 8001);
        fragment.getActivity().startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater factory, ViewGroup parent, Bundle state) {
        // The layout is inflated with no parent, so its root view is returned unattached.
        View rootView = factory.inflate(R.layout.fragment_quote_self_list, null);

        refreshView = (PullRefreshLayout) rootView.findViewById(R.id.top_refresh);
        listView = (ListView) rootView.findViewById(R.id.listview_id);
        riseFallHeader = (TextView) rootView.findViewById(R.id.rise_fall_id);
        newPriceHeader = (TextView) rootView.findViewById(R.id.self_header_new_price);
        priceHeaderSort = (ImageView) rootView.findViewById(R.id.price_header_sort);
        moreSortIcon = (ImageView) rootView.findViewById(R.id.self_header_more_sort);
        priceSortArrow = (ImageView) rootView.findViewById(R.id.price_sort_arrow);
        adrSortArrow = (ImageView) rootView.findViewById(R.id.adr_sort_arrow);

        QuoteSettings settings = new QuoteSettings(getActivity());
        // The rise/fall header text comes from the saved sortColumn, mapped by getHeaderText.
        riseFallHeader.setText(getHeaderText(settings.sortColumn));

        // 标题插件设置
        rootView.findViewById(R.id.name_id).setOnClickListener(new SelfNameHeaderClickListener(this));
        Resources r = getResources();
        rootView.findViewById(R.id.new_price_layout_id).setOnClickListener(new SelfPriceHeaderClickListener(this, r));

        rootView.findViewById(R.id.rise_fall_layout_id).setOnClickListener(new SelfRiseFallHeaderClickListener(this, r));

        listView.setOnItemClickListener(new SelfItemClickListener(this));
        listView.setOnItemLongClickListener(new SelfItemLongClickListener(this));

        //加载自选表列表数据。
        List tempTitleList = dataManager.getSelfTitles();
        int n = tempTitleList.size();
        selfList.clear();
        for (int i = 0; i < n; ++i) {
            RowData item = new RowData((String) tempTitleList.get(i), "");
            selfList.add(item);
        }

        // 自选列表适配器
        adapter = new SelfListAdapter(getActivity(), selfList);
        // The adapter is built on selfList, the same list object the event handlers later update.
        listView.setAdapter(adapter);
        adapter.setCallback(new SelfAdapterCallback(this));

        ((ActivityInterface) getActivity()).getHandler().postDelayed(new SelfInitTask(this), 1000L);

        ((SlideLinearLayout) rootView).setSlideListener(new SelfLayoutListener(this));

        // The helper supplies the refresh header image and is also passed to the pull-state
        // listener.
        final PullRefreshHelper helper = new PullRefreshHelper(getActivity());
        //设置顶部刷新的图
        refreshView.setHeaderImage(helper.getHeaderImage());
        refreshView.setOnRefreshListener(new SelfRefreshListener(this));

        refreshView.setOnPullStateListener(
                new SelfPullStateListener(this, helper));
        return rootView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible triggers a refresh only while the self list is not being edited.
        if (!hidden && !SelfSymbolManager.getInstance().isEditing()) {
            AppSettings.getInstance().setCurrentPageType(28672);
            refresh();
            ActionTracker.track(86);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page type is set on every resume, but a refresh runs only when the fragment is
        // visible.
        AppSettings.getInstance().setCurrentPageType(28672);
        if (isVisible()) {
            refresh();
        }
    }


}
