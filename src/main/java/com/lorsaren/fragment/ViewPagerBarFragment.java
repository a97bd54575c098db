/*
 * Fragment base that hosts a ViewPagerBar and serves as its content provider and category
 * listener. onAttach keeps the activity as the arrow click listener when the activity implements
 * View.OnClickListener, and onActivityCreated binds the bar, passing it the subclass's categories
 * and the full screen width. Subclasses supply getCategories and the CategoryContentProvider
 * methods; with the default null categories the bar stays empty.
 */
package com.lorsaren.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsaren.R;

public abstract class ViewPagerBarFragment extends BaseFragment implements CategoryContentProvider, CategoryListener {
    protected ViewPagerBar viewPagerBar = null;
    private View.OnClickListener arrowClickListener = null;

    /**
     * Needs the view from onCreateView and an attached activity; the provider and listener are set
     * before setCategories because that call reads them while it builds the pages.
     */
    protected final void bindViewPagerBar() {
        this.viewPagerBar = (ViewPagerBar) this.getView().findViewById(R.id.viewpager_bar_id);
        this.viewPagerBar.setContentProvider(this);
        this.viewPagerBar.setCategoryListener(this);
        this.viewPagerBar.setArrowClickListener(this.arrowClickListener);
        FragmentActivity activity = this.getActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.viewPagerBar.setCategories(this.getCategories(), metrics.widthPixels);
        this.viewPagerBar.setScrollHandler(getUiHandler());
    }

    protected String[] getCategories() {
        return null;
    }

    public final int getCurrentPosition() {
        return this.viewPagerBar.getViewPager().getCurrentItem();
    }

    public final ViewPagerBar getViewPagerBar() {
        return this.viewPagerBar;
    }

    public final void hideArrow() {
        this.viewPagerBar.setArrowVisible(false);
    }

    public final void setPagingEnabled(boolean enabled) {
        this.viewPagerBar.setPagingEnabled(enabled);
    }

    public final void showArrow() {
        this.viewPagerBar.setArrowVisible(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.bindViewPagerBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the activity does not implement the interface, the ClassCastException is
            // swallowed and the listener stays null.
            this.arrowClickListener = (View.OnClickListener) activity;
        } catch (Exception e) {
            // the activity does not handle arrow clicks
        }

    }

    @Override
    public void onCategorySelected(int position) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewpager_bar, container, false);
    }
}
