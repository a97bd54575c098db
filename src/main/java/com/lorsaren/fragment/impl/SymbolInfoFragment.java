/*
 * Shows news related to a symbol: an InfoPagerView of articles, a loading ring and an empty-page
 * view, with exactly one of the three visible at a time through showState. onResult drives it. A
 * 4004 list either goes straight to the pager, or, when empty, asks for the first page remotely
 * with 4005 as the reply event. 4005 and 4006 carry a key that is used to read the list from
 * InfoManager, and 4007 saves an article to the database before showing it. onCreateView builds
 * the whole layout in code and must run before any event arrives, because pagerView, progressBar
 * and emptyView are dereferenced without null checks.
 */
package com.lorsaren.fragment.impl;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garsanex.chart.AppSettings;
import com.lorsaren.R;
import com.lorsaren.widget.SlideLinearLayout;

import base.util.log.Logger;
import core.model.info.Article;
import core.model.info.ArticleDbHelper;
import core.model.info.InfoList;
import core.model.info.InfoManager;
import core.model.info.InfoResponse;
import core.model.info.InfoSource;

import java.util.List;

/**
 * 产品资讯主Fragment
 *
 */
public class SymbolInfoFragment extends BaseInfoFragment {

    /**
     * These state codes are read only by showState, which treats any other value like STATE_OK.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_OK = 1;
    private static final int STATE_EMPTY = 2;

    /**
     * This stays null until onCreateView, yet hasContent and onResult use it directly.
     */
    InfoPagerView pagerView = null;


    @Override
    public final void onResult(int event, Object param) {
        switch (event) {
            case 1506:
                // The reload task is posted through the UI handler and runs 500 ms later.
                getUiHandler().postDelayed(new InfoReloadTask(this), 500L);
                break;
            case 4004: {
                // 资讯列表
                Logger.info("SymbolInfoFragment", "关联资讯");
                // A param of the wrong type throws ClassCastException here. It is logged, and the
                // visible state is left as it was.
                try {
                    InfoList list = (InfoList) param;
                    // 数据没有，则请求远程
                    List infoList = list.getItems();
                    // The symbol is set before the empty check, so the pager refers to it
                    // whichever branch follows.
                    pagerView.setSymbol(list.getSymbol());
                    if (infoList.isEmpty()) {
                        // This asks for the first page (offset 0, PAGE_SIZE items) and names 4005
                        // as the reply event, which the next case handles.
                        AppSettings.getInstance().requestInfoList(list.getSymbol(), 0, InfoPagerView.PAGE_SIZE, 4005);
                        showState(STATE_LOADING);
                    } else {
                        showState(STATE_OK);
                        pagerView.setInfoList(list);
                    }
                } catch (Exception o) {
                    Logger.error("SymbolInfoFragment", "添加一个关联资讯失败，原因是：" + o.toString());
                }
                break;
            }
            case 4005:
            case 4006: {
                // 刷新资讯列表
                try {
                    InfoResponse info = (InfoResponse) param;
                    // The response carries only a key; the list itself is read from InfoManager.
                    InfoList newsListInfo = InfoManager.getInstance().getInfoList(info.getKey());
                    pagerView.setInfoList(newsListInfo);
                    showState(STATE_OK);
                } catch (Exception o) {
                    Logger.error("SymbolInfoFragment", "获取关联资讯列表失败，原因是：" + o.toString());
                }
                break;
            }
            case 4007: {
                // 保存并显示资讯内容
                ArticleDbHelper articleDbHelper = new ArticleDbHelper(getActivity());
                try {
                    InfoResponse info = (InfoResponse) param;
                    Article articleInfo = InfoManager.getInstance().getArticle(info.getKey());
                    // A null article means nothing is saved or shown, and the state stays
                    // unchanged.
                    if (articleInfo != null) {
                        articleDbHelper.save(articleInfo);
                        pagerView.showArticle(articleInfo.getContent());
                    }
                } catch (Exception e) {
                    Logger.error("SymbolInfoFragment", "获取关联资讯内容失败，原因是：" + e.toString(), e);
                } finally {
                    articleDbHelper.close();
                }
                break;
            }
            case 4503: {
                // The symbol-changed task runs 50 ms later on the UI handler.
                getUiHandler().postDelayed(new SymbolChangedTask(this), 50L);
                break;
            }
            case 4502: {
                showState(STATE_EMPTY);
                break;
            }
            case 4504: {
                showState(STATE_LOADING);
                break;
            }
            default:
                break;
        }
    }

    private void showState(int state) {

        switch (state) {
            case STATE_LOADING:
                // Each state sets all three views explicitly, so switching states never leaves two
                // of them visible.
                pagerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_OK:
                pagerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                pagerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                pagerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public final boolean refresh() {
        // true is returned whether or not the request is actually sent.
        AppSettings.getInstance().requestRelatedInfo();
        return true;
    }

    @Override
    public final boolean hasContent() {
        return pagerView.hasPages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("SymbolInfoFragment", "onCreate");
    }

    /**
     * 界面元素
     */
    private ProgressBar progressBar = null;
    private View emptyView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are stacked vertically and centred in the order ring, pager, empty view; only
        // one of them is shown at a time.
        SlideLinearLayout fragmentLayout = new SlideLinearLayout(getActivity());
        fragmentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        fragmentLayout.setOrientation(LinearLayout.VERTICAL);
        fragmentLayout.setGravity(Gravity.CENTER);
        // pagerCallback may be null, in which case no slide listener or pager callback is set.
        if (pagerCallback != null) {
            fragmentLayout.setSlideListener(pagerCallback.getSlideListener());
        }

        int progressSize = (int) getResources().getDimension(R.dimen.progressbar_small_size);
        fragmentLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.black2));
        //添加加载圈
        progressBar = (ProgressBar) LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_blue_ring, null);
        // The ring is inflated without a parent and sized square to progressbar_small_size.
        fragmentLayout.addView(progressBar, new LinearLayout.LayoutParams(progressSize, progressSize));

        // infopagerview
        pagerView = new InfoPagerView(getActivity());
        pagerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (pagerCallback != null) {
            pagerView.setPagerCallback(pagerCallback);
        }
        pagerView.setInfoSource(new InfoSource(getActivity(), 101));
        // initPages is called after the callback and the info source are set.
        pagerView.initPages();
        fragmentLayout.addView(pagerView);

        // 空页面视图
        emptyView = inflater.inflate(R.layout.layout_news_nothing, null);
        emptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fragmentLayout.addView(emptyView);

        // The fragment starts in the loading state until an event picks a different one.
        showState(STATE_LOADING);
        return fragmentLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("SymbolInfoFragment", "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.info("SymbolInfoFragment", "onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Becoming visible shows the ring until the next event chooses another state.
            showState(STATE_LOADING);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("SymbolInfoFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("SymbolInfoFragment", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("SymbolInfoFragment", "onStart");
    }

    @Override
    public void onStop() {
        Logger.info("SymbolInfoFragment", "onStop");
        super.onStop();
    }

}
