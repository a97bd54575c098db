/*
 * Abstract base for technical-analysis fragments whose layout holds a PullRefreshLayout with id
 * refreshable_view_id. It offers start and stop helpers that log failures instead of throwing. Its
 * run() only stops the refresh, so an instance can be posted as a Runnable to end one. onAttach
 * takes up the activity as each listener interface it implements and leaves the others null.
 */
package com.lorsaren.fragment.impl;

import android.app.Activity;

import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.market.pr.PullRefreshLayout;
import com.lorsaren.market.update.HeadTaxisController;
import com.lorsaren.view.SymbolDataListener;

import base.util.log.Logger;

/**
 * 技术分析对象
 *
 */
public abstract class TechnicalLineFragment extends BaseFragment implements Runnable {
    /**
     * These stay null unless the attached activity implements the matching interface, so
     * subclasses must check them before use.
     */
    protected ContentListener contentListener = null;
    protected SymbolDataListener dataListener = null;
    protected UpdateListener updateListener = null;
    /**
     * Null in this class, so getUpdateChecker returns whatever a subclass assigns.
     */
    protected HeadTaxisController updateChecker = null;

    /**
     * 停掉下拉刷新。
     */
    protected final void stopPullRefresh() {
        // Called before the view exists or without that id, this throws inside the try and the
        // failure is only logged.
        try {
            ((PullRefreshLayout) getView().findViewById(R.id.refreshable_view_id)).finishRefreshing();
        } catch (Exception e) {
            Logger.error("TechnicalLineFragment", "关闭下拉刷新时失败，原因是：" + e.toString());
        }
    }

    /**
     * 启动下拉刷新。
     */
    protected final void startPullRefresh() {
        try {
            ((PullRefreshLayout) getView().findViewById(R.id.refreshable_view_id)).startRefreshing();
        } catch (Exception e) {
            Logger.error("TechnicalLineFragment", "启动下拉刷新失败，原因是：" + e.toString());

        }
    }

    @Override
    public void run() {
        // Posting this fragment as a Runnable ends the pull-to-refresh.
        stopPullRefresh();
    }

    /**
     * 获取检查更新对象。
     */
    public final HeadTaxisController getUpdateChecker() {
        return updateChecker;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The ClassCastException is caught and ignored, so an activity that lacks the
            // interface leaves this field null without failing the attach.
            dataListener = (SymbolDataListener) activity;
        } catch (ClassCastException e) {
        }
        try {
            contentListener = (ContentListener) activity;
        } catch (ClassCastException e) {
        }
        try {
            updateListener = (UpdateListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
