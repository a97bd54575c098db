/*
 * Callback for the tab index that becomes selected in a ViewPagerBar.
 */
package com.lorsaren.fragment;

public interface CategoryListener {
    void onCategorySelected(int position);
}
