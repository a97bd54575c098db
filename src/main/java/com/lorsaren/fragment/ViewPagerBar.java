/*
 * Combines a horizontally scrolling strip of category tabs with an ExpandViewPager that shows one
 * page per tab, and keeps the two in step in both directions. setCategories builds the tabs and
 * pages together, asks the CategoryContentProvider for each page's content and the starting
 * position, and stores the pages in pageViews for BarPagerAdapter. A tab tap goes through
 * CategoryClickListener and a swipe through BarPageChangeListener; both end in selectCategory,
 * which restyles every tab, scrolls the strip and refreshes the edge indicators. The provider must
 * be set before setCategories, because it is read only there.
 */
package com.lorsaren.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaren.R;
import com.lorsaren.widget.NewHorizontalScrollView;

import java.util.ArrayList;

public class ViewPagerBar extends FrameLayout {
    ExpandViewPager viewPager = null;
    NewHorizontalScrollView categoryScroll = null;
    ViewGroup categoryLayout = null;
    /**
     * Page views in tab order; index i is the page for tab i and is what BarPagerAdapter serves.
     */
    ArrayList pageViews = null;
    CategoryListener categoryListener = null;
    ViewPagerStateListener scrollListener;
    private ViewGroup leftEdge = null;
    private ViewGroup rightEdge = null;
    private ImageView arrowDown = null;
    /**
     * Forced edge visibility: when either flag is true, updateEdges shows the edges exactly as
     * these flags say instead of following the scroll position.
     */
    private boolean leftEdgeShown = false;
    private boolean rightEdgeShown = false;
    private CategoryContentProvider contentProvider = null;
    /**
     * Turns on scroll-based edge indicators in updateEdges; it starts false and disableEdges sets
     * it false.
     */
    private boolean showEdges = false;
    /**
     * Width in pixels passed to setCategories, used as the visible strip width when updateEdges
     * computes the maximum scroll.
     */
    private int viewportWidth = 0;

    public ViewPagerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public ViewPagerBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews();
    }

    public ViewPagerBar(Context context) {
        super(context);
        this.initViews();
    }

    /**
     * Builds a white, vertical, full-width LinearLayout of the given height, used for each page
     * and its inner rows.
     */
    private LinearLayout createRow(int height) {
        LinearLayout row = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        row.setBackgroundResource(R.color.white);
        row.setLayoutParams(matchWrapParams);
        row.setOrientation(LinearLayout.VERTICAL);
        return row;
    }

    // Scrolls the category strip so that the given tab is brought into view.
    final void scrollToCategory(int index) {
        if (this.categoryLayout != null && this.categoryScroll != null) {
            View child = this.categoryLayout.getChildAt(index);
            if (child != null) {
                // Scrolling to one tab width left of the tab keeps the previous tab in view as
                // well; for example, a tab at left 540 that is 270 wide scrolls the strip to 270.
                this.categoryScroll.scrollTo(child.getLeft() - child.getWidth(), 0);
            }
        }
    }

    // Highlights the given tab, scrolls it into view and optionally notifies the listener.
    final void selectCategory(int index, boolean notifyListener) {
        // Needs setCategories to have run first: every child must be an inflated tab containing
        // category_text and high_light_bar for the casts and lookups below to work.
        int count = this.categoryLayout.getChildCount();
        for (int position = 0; position < count; ++position) {
            LinearLayout child = (LinearLayout) this.categoryLayout.getChildAt(position);
            TextView categoryText = (TextView) child.findViewById(R.id.category_text);
            TextView highlightBar = (TextView) child.findViewById(R.id.high_light_bar);
            if (index == position) {
                categoryText.setTextColor(this.getResources().getColor(R.color.blue));
                // INVISIBLE keeps the bar's space, so tab height does not change when the
                // selection moves.
                highlightBar.setVisibility(View.VISIBLE);
                this.categoryScroll.scrollTo(child.getLeft() - child.getWidth(), 0);
            } else {
                categoryText.setTextColor(this.getResources().getColor(R.color.white));
                highlightBar.setVisibility(View.INVISIBLE);
            }
        }

        View selected = this.categoryLayout.getChildAt(index);
        if (selected != null) {
            // An index past the last tab matches no tab in the loop and getChildAt returns null,
            // so nothing is highlighted or scrolled, but the listener is still notified.
            this.categoryScroll.scrollTo(selected.getLeft() - selected.getWidth(), 0);
        }

        // Tab taps pass false because the pager's own page change then arrives through
        // BarPageChangeListener with true, so the listener hears each change only once.
        if (this.categoryListener != null && notifyListener) {
            this.categoryListener.onCategorySelected(index);
        }

        this.updateEdges();
    }

    private void initViews() {
        // Inflates into this view itself, so root is this bar and the ids are looked up among its
        // new children.
        View root = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_viewpager_bar_layout, this);
        this.categoryScroll = (NewHorizontalScrollView) root.findViewById(R.id.viewpager_category_hsv);
        this.categoryLayout = (ViewGroup) root.findViewById(R.id.viewpager_category_hsv_child_layout);
        this.leftEdge = (ViewGroup) root.findViewById(R.id.left_edge);
        this.rightEdge = (ViewGroup) root.findViewById(R.id.right_edge);
        this.viewPager = (ExpandViewPager) root.findViewById(R.id.viewpager_listview_container);
        // Registered before any adapter is set, so every later page selection is mirrored on the
        // tabs.
        this.viewPager.setOnPageChangeListener(new BarPageChangeListener(this));
        this.pageViews = new ArrayList();
        // With the initial field values this always takes the last branch, so both edges start
        // gone.
        if (this.leftEdgeShown || this.rightEdgeShown) {
            this.leftEdge.setVisibility(this.leftEdgeShown ? View.VISIBLE : View.GONE);
            this.rightEdge.setVisibility(this.rightEdgeShown ? View.VISIBLE : View.GONE);
        } else if (!this.showEdges) {
            this.leftEdge.setVisibility(View.GONE);
            this.rightEdge.setVisibility(View.GONE);
        }

        this.categoryScroll.setScrollListener(new CategoryScrollListener(this));
        this.arrowDown = (ImageView) root.findViewById(R.id.arrow_down);
        this.arrowDown.setVisibility(View.GONE);
    }

    /**
     * Chooses edge visibility: the forced flags win; otherwise, with showEdges on and at least one
     * tab, the scroll position decides. For example, 6 tabs 270 wide in a 1080 viewport give
     * maxScrollX 540, so scrollX 0 shows only the right edge, 300 shows both, and 540 shows only
     * the left.
     */
    final void updateEdges() {
        int count = this.categoryLayout.getChildCount();
        if (!this.leftEdgeShown && !this.rightEdgeShown) {
            if (this.showEdges) {
                if (count < 4) {
                    this.leftEdge.setVisibility(View.GONE);
                    this.rightEdge.setVisibility(View.GONE);
                }

                if (this.showEdges && count > 0) {
                    int scrollX = this.categoryScroll.getScrollX();
                    int categoryWidth = this.categoryLayout.getChildAt(0).getWidth();
                    // Assumes every tab has the first tab's width, which setCategories ensures by
                    // giving all tabs one width; a scroll position that matches no branch below
                    // leaves the edges as they were.
                    int maxScrollX = count * categoryWidth - this.viewportWidth;
                    if (scrollX == 0) {
                        this.leftEdge.setVisibility(View.GONE);
                        this.rightEdge.setVisibility(View.VISIBLE);
                    } else if (scrollX > 0 && scrollX < maxScrollX) {
                        this.leftEdge.setVisibility(View.VISIBLE);
                        this.rightEdge.setVisibility(View.VISIBLE);
                    } else if (scrollX == maxScrollX) {
                        this.leftEdge.setVisibility(View.VISIBLE);
                        this.rightEdge.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            this.leftEdge.setVisibility(this.leftEdgeShown ? View.VISIBLE : View.GONE);
            this.rightEdge.setVisibility(this.rightEdgeShown ? View.VISIBLE : View.GONE);
        }

    }

    public final void disableEdges() {
        this.showEdges = false;
    }

    public final void setScrollHandler(Handler handler) {
        this.categoryScroll.setHandler(handler);
    }

    /**
     * The right edge and the down arrow share one listener, so either one triggers the same
     * action.
     */
    public final void setArrowClickListener(View.OnClickListener listener) {
        this.arrowDown.setOnClickListener(listener);
        this.rightEdge.setOnClickListener(listener);
    }

    public final void setContentProvider(CategoryContentProvider provider) {
        this.contentProvider = provider;
    }

    public final void setScrollListener(ViewPagerStateListener listener) {
        this.scrollListener = listener;
    }

    public final void setCategoryListener(CategoryListener listener) {
        this.categoryListener = listener;
    }

    /**
     * Also sets rightEdgeShown: true forces the right edge to stay visible through later
     * updateEdges calls, and false hands control back to the scroll-based rules unless the left
     * edge is forced.
     */
    public final void setArrowVisible(boolean visible) {
        this.rightEdgeShown = visible;
        this.rightEdge.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.arrowDown.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing for null or empty input; otherwise it replaces all tabs and pages and installs
     * a fresh adapter.
     */
    public final void setCategories(String[] categories, int width) {
        if (categories != null && categories.length != 0) {
            this.viewportWidth = width;
            this.categoryLayout.removeAllViews();
            this.pageViews.clear();
            // Tab width divides the given width among at most 4 tabs, so up to 4 tabs share the
            // width and more make the strip scroll; for example, width 1080 with 6 categories
            // gives 270-pixel tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / Math.min(categories.length, 4), LinearLayout.LayoutParams.MATCH_PARENT);

            for (int position = 0; position < categories.length; ++position) {
                String category = categories[position];
                LinearLayout content = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_viewpager_category, null);
                content.setGravity(Gravity.CENTER);
                content.setLayoutParams(params);
                TextView categoryText = (TextView) content.findViewById(R.id.category_text);
                categoryText.setText(category);
                categoryText.setTextColor(-1426063361);
                TextView barView = (TextView) content.findViewById(R.id.high_light_bar);
                barView.setText(category);

                // The first tab starts highlighted here, and the posted initial selection later
                // applies the real starting position.
                if (position == 0) {
                    categoryText.setTextColor(this.getResources().getColor(R.color.blue));
                    barView.setVisibility(View.VISIBLE);
                }

                content.setOnClickListener(new CategoryClickListener(this, position));
                this.categoryLayout.addView(content);

                String title = categories[position];
                LinearLayout container = this.createRow(LinearLayout.LayoutParams.WRAP_CONTENT);
                View pageContent = null;
                // With no provider, or when the provider returns null, the page falls back to a
                // plain text placeholder.
                if (this.contentProvider != null) {
                    pageContent = this.contentProvider.createCategoryView(title, position);
                }

                if (pageContent == null) {
                    TextView placeholder = new TextView(this.getContext());
                    placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    placeholder.setText("Default Category Content Layout.");
                    pageContent = placeholder;
                }

                // Each page is a full-height column holding an empty wrap-height row above a
                // full-height panel that holds the content.
                ViewGroup pageView = this.createRow(LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout panel = this.createRow(LinearLayout.LayoutParams.MATCH_PARENT);

                // A content view that already has a parent is detached by clearing that whole
                // parent, because addView rejects a child that still has one; any exception here
                // is swallowed.
                try {
                    ViewParent parent = pageContent.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                } catch (Exception e) {
                    // the content view is re-parented below
                }

                panel.addView(pageContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                pageView.addView(container);
                pageView.addView(panel);
                this.pageViews.add(pageView);
                this.viewPager.addView(pageView);
            }

            int selectedPosition = 0;
            if (this.contentProvider != null) {
                selectedPosition = this.contentProvider.getInitialPosition(categories);
            }

            // A starting position from the provider that is out of range falls back to the first
            // page.
            if (selectedPosition < 0 || selectedPosition >= this.pageViews.size()) {
                selectedPosition = 0;
            }

            // The new adapter is set after the lists are filled, so its count matches the tabs.
            this.viewPager.setAdapter(new BarPagerAdapter(this));
            this.viewPager.setCurrentItem(selectedPosition);
            // Posted to this view's message queue, so the selection runs later on the UI thread,
            // after this method returns.
            this.post(new InitialSelectionRunnable(this, selectedPosition));
        }
    }

    public final ViewPager getViewPager() {
        return this.viewPager;
    }

    public final void setPagingEnabled(boolean enabled) {
        this.viewPager.setPagingEnabled(enabled);
    }
}
