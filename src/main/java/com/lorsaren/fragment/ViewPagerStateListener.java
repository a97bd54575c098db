/*
 * Receives drag-start and idle signals from a ViewPagerBar's pager.
 */
package com.lorsaren.fragment;

public interface ViewPagerStateListener {
    void onScrollIdle();

    void onScrollStarted();
}
