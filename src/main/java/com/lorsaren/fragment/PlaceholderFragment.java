/*
 * Minimal fragment behind BaseFragment.defaultInstance, with page type 0, a fixed title, and
 * result and refresh callbacks that do nothing.
 */
package com.lorsaren.fragment;

final class PlaceholderFragment extends BaseFragment {
    PlaceholderFragment() {
    }

    @Override
    public final int getPageType() {
        return 0;
    }

    @Override
    public final String getTitle() {
        return "行情中心";
    }

    @Override
    public final void onResult(int messageId, Object object) {
    }

    @Override
    public final void onRefreshed() {
    }
}
