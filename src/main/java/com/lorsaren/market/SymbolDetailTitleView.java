/*
 * Title bar for the detail screen. The back, trade, previous and next buttons send TitleListener
 * codes 100, 101, 103 and 105. The more button toggles a full-screen popup menu whose entries come
 * from PopupMenuData for the current page type. The popup lives in a single field, and the helper
 * listeners built for it receive this view.
 */
package com.lorsaren.market;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsaren.R;
import com.lorsaren.app.PopupMenuData;

import base.util.log.Logger;

public class SymbolDetailTitleView extends FrameLayout implements View.OnClickListener {
    TitleListener listener;
    /**
     * Always one of 28928, 33792 or 35072, because setPageType maps anything else to 33792; the
     * popup menu is built from this value.
     */
    private int pageType = 33792;
    private ImageButton tradeButton;
    private TextView titleText;
    /**
     * Package-visible; null until a popup is built and again after dismissPopup.
     */
    PopupWindow popupWindow;

    public SymbolDetailTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.activity_symbol_detail_title, this);
        ImageButton back = (ImageButton) view.findViewById(R.id.back_id);
        ImageButton trade = (ImageButton) view.findViewById(R.id.trade_id);
        ImageButton more = (ImageButton) view.findViewById(R.id.more_id);
        ImageButton left = (ImageButton) view.findViewById(R.id.left_id);
        ImageButton right = (ImageButton) view.findViewById(R.id.right_id);
        TextView title = (TextView) view.findViewById(R.id.title_id);
        back.setOnClickListener(this);
        trade.setOnClickListener(this);
        more.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        this.titleText = title;
        this.tradeButton = trade;
    }

    final void dismissPopup() {
        // Dismisses the popup only if it is showing but always drops the reference, so the next
        // more-click builds a fresh popup.
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    private boolean isPopupShowing() {
        return (this.popupWindow != null) && popupWindow.isShowing();
    }

    @Override
    public boolean isShown() {
        return isPopupShowing();
    }

    public final void setPageType(int type) {
        // Example: setPageType(1) stores 33792, while the three listed types are kept as they are.
        switch (type) {
        case 28928:
            break;
        case 33792:
            break;
        case 35072:
            break;
        default:
            type = 33792;
            break;
        }
        this.pageType = type;
    }

    public final void setListener(TitleListener listener) {
        this.listener = listener;
    }

    public final void setTitle(String title) {
        this.titleText.setText(title);
    }

    public final void setTradeEnabled(boolean enabled) {
        this.tradeButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        // Clicks before setListener are ignored, including clicks on the more button.
        if (this.listener == null) {
            return;
        }
        switch (view.getId()) {
        case R.id.back_id:
            this.listener.onTitleAction(100);
            break;
        case R.id.trade_id:
            this.listener.onTitleAction(101);
            break;
        case R.id.left_id:
            this.listener.onTitleAction(103);
            break;
        case R.id.right_id:
            this.listener.onTitleAction(105);
            break;
        case R.id.more_id:
            // A second tap on more while the popup is showing just closes it.
            if (isPopupShowing()) {
                dismissPopup();
                return;
            }
            // Drops a stale, non-showing popup reference before building a new one.
            dismissPopup();
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            View popupMenu = inflater.inflate(R.layout.activity_symbol_detail_title_popup, null);
            popupMenu.setOnClickListener(new PopupClickListener(this));
            ListView popupList = (ListView) popupMenu.findViewById(R.id.listview_id);
            // The list's titles and icons and the actions array given to PopupItemClickListener
            // all come from one PopupMenuData built for the current pageType.
            PopupMenuData data = new PopupMenuData(getContext(), this.pageType);
            PopupAdapter adapter = new PopupAdapter(getContext(), data.getTitles(), data.getIcons());
            popupList.setAdapter(adapter);
            popupList.setOnKeyListener(new PopupKeyListener(this));
            final int[] actions = data.getActions();
            popupList.setOnItemClickListener(new PopupItemClickListener(this, actions));
            // The popup fills the screen. Focus lets it receive keys, and PopupKeyListener handles
            // them.
            PopupWindow popupWindow = new PopupWindow(popupMenu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            // Transparent background; showAsDropDown anchors the popup to this title view with no
            // offset.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00));
            popupWindow.showAsDropDown(this, 0, 0);
            this.popupWindow = popupWindow;
            Logger.log("showMenuPopupWindow()");
            break;
        default:
            break;
        }
    }
}
