/*
 * Builds the bottom five-tab menu from an inflated layout of radio buttons, plus two tip badges
 * for the info and more tabs. All five buttons share one MenuCheckListener. The list keeps them in
 * display order for updateTabColors, which paints the parent of selectedView with the checked
 * color and every other parent with the title background. selectedView and menuListener are
 * package-visible fields that MenuCheckListener in the same package can reach. QuoteActivity sets
 * the listener and calls updateTipVisibility on resume and on some messages.
 */
package com.lorsaren.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilaria.util.TradeConfig;
import com.lorsaren.R;

import base.data.prefs.ModeState;
import base.data.prefs.TipState;
import common.util.Codec;

import java.util.ArrayList;

public class QuoteMenuView extends FrameLayout {
    /**
     * Holds the buttons in menu order: self, quote, info, trade, more.
     */
    private ArrayList list = null;

    RadioButton selfButton = null;
    RadioButton tradeButton = null;
    RadioButton infoButton = null;
    RadioButton quoteButton = null;
    RadioButton moreButton = null;

    private TextView moreTipView = null;
    private TextView infoTipView = null;
    /**
     * updateTabColors compares each button against this by identity; while it is null, every tab
     * gets the title background.
     */
    View selectedView = null;

    private View menuRootView = null;

    MenuListener menuListener;

    public QuoteMenuView(Context context) {
        super(context);

        initViews();
    }

    public QuoteMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public QuoteMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        menuRootView = layoutInflater.inflate(R.layout.activity_quote_menu, this);
        selfButton = (RadioButton) menuRootView.findViewById(R.id.self_id);
        quoteButton = (RadioButton) menuRootView.findViewById(R.id.quote_id);
        infoButton = (RadioButton) menuRootView.findViewById(R.id.info_id);
        tradeButton = (RadioButton) menuRootView.findViewById(R.id.trade_id);
        moreButton = (RadioButton) menuRootView.findViewById(R.id.more_id);
        infoTipView = (TextView) menuRootView.findViewById(R.id.info_tip_id);
        moreTipView = (TextView) menuRootView.findViewById(R.id.more_tip_id);
        // Both tips start hidden until updateTipVisibility reads the saved state.
        infoTipView.setVisibility(View.GONE);
        moreTipView.setVisibility(View.GONE);

        // The listeners are attached before setChecked below, so the initial check of the self tab
        // already reaches the listener.
        MenuCheckListener checkListener = new MenuCheckListener(this);
        selfButton.setOnCheckedChangeListener(checkListener);
        quoteButton.setOnCheckedChangeListener(checkListener);
        infoButton.setOnCheckedChangeListener(checkListener);
        tradeButton.setOnCheckedChangeListener(checkListener);
        moreButton.setOnCheckedChangeListener(checkListener);
        list = new ArrayList(5);
        list.add(selfButton);
        list.add(quoteButton);
        list.add(infoButton);
        list.add(tradeButton);
        list.add(moreButton);
        selfButton.setChecked(true);
        updateTabColors();
    }

    final void updateTabColors() {
        for (int i = 0; i < this.list.size(); i++) {
            View view = (View) this.list.get(i);
            // A button missing from the layout leaves a null entry, which is skipped.
            if (view != null) {
                if (view == selectedView) {
                    ((View) view.getParent()).setBackgroundColor(
                            getResources().getColor(R.color.tab_check_color));
                } else {
                    ((View) view.getParent()).setBackgroundColor(
                            getResources().getColor(R.color.title_background));
                }
            }
        }
    }

    public final View getMenuRootView() {
        return this.menuRootView;
    }

    public final void setMenuListener(MenuListener lis) {
        this.menuListener = lis;
    }

    public final void updateTipVisibility() {
        // Each tip is read in its own try, so a failure reading one state still lets the other
        // badge update.
        try {
            TipState state = new TipState(this.getContext());
            infoTipView.setVisibility(state.isVisible() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ModeState state = new ModeState(this.getContext());
            boolean moreVisible = state.mode == 1;
            boolean equal = Codec.isEqual(
                    this.getResources().getString(R.string.app_version), TradeConfig.latestVersion);
            // The more tip shows when mode is 1 or when app_version equals TradeConfig.latestVersion;
            // otherwise it is hidden.
            moreTipView.setVisibility((!moreVisible && !equal) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
