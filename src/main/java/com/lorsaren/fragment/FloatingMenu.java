/*
 * Base for popup menus that span the screen width and sit just below an anchor view, or just above
 * it when the bottom would run past the screen. Subclasses build the content in createContentView,
 * usually from createContainer and createButton, and receive button clicks because the menu itself
 * is passed as the click listener. show builds and measures the content, then keeps the
 * PopupWindow so dismiss can close it. The dismiss listener is attached at show time, so setting
 * it later affects only the next show.
 */
package com.lorsaren.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import base.util.log.Logger;
import com.lorsaren.R;

public abstract class FloatingMenu implements View.OnClickListener {
    protected final Context context;
    protected PopupWindow popupWindow;
    protected PopupWindow.OnDismissListener dismissListener = null;

    public FloatingMenu(Context context, PopupWindow.OnDismissListener dismissListener) {
        this.context = context;
        this.dismissListener = dismissListener;
    }

    private DisplayMetrics getDisplayMetrics() {
        return this.context.getResources().getDisplayMetrics();
    }

    protected abstract View createContentView(View.OnClickListener listener, View anchor);

    /**
     * Builds a white-text button 80dp wide whose height plus its vertical margins equals the given
     * height in pixels; for example, at density 2 a height of 120 leaves 120 - 2*16 = 88 pixels
     * for the button itself.
     */
    protected final Button createButton(int height, String text, View.OnClickListener listener) {
        Button button = new Button(this.context);
        button.setBackgroundResource(R.drawable.btn_blue_round);
        button.setTextColor(Color.WHITE);
        button.setText(text);
        button.setTextSize(16.0F);
        button.setPadding(10, 10, 10, 10);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        DisplayMetrics metrics = this.getDisplayMetrics();
        int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0F, metrics);
        int verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, metrics);
        int horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, metrics);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, height - verticalMargin * 2);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        button.setLayoutParams(params);
        return button;
    }

    /**
     * Clears the reference only when the window was showing, so a window already closed some other
     * way keeps its reference until the next show replaces it.
     */
    public final void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }

    }

    public final void show(View parent, View anchor) {
        View contentView = this.createContentView(this, anchor);
        contentView.setOnClickListener(new MenuContentClickListener(this));
        DisplayMetrics metrics = this.getDisplayMetrics();
        int anchorHeight = anchor.getHeight();
        int width = this.getDisplayMetrics().widthPixels;
        // Measured at the full screen width with unbounded height, so the content's natural height
        // is known before the popup is placed.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int shownHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The screen location overwrites the window location, so the vertical position is measured
        // from the top of the screen.
        anchor.getLocationOnScreen(location);
        int top = location[1] + anchorHeight;
        // show above the anchor when there is no room below it
        if (top + shownHeight > metrics.heightPixels) {
            // Example: anchor at y 1800 with height 100 and a menu 200 high on a 1920 px screen
            // gives 1900 + 200 > 1920, so top becomes 1600 and the menu ends where the anchor starts.
            top = location[1] - shownHeight;
        }

        Logger.debug("FloatingMenu", "View的绝对坐标x=" + location[0] + ", y=" + location[1] + ", clickedViewHeight=" + anchorHeight + ", shownViewHeight=" + shownHeight + ", y=" + top);
        Rect rect = new Rect(0, top, 0, 0);
        // The last argument makes the popup focusable; its width is the full screen width and its
        // height wraps the content.
        PopupWindow window = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOnDismissListener(this.dismissListener);
        window.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
        window.setAnimationStyle(R.style.popup_floating_menu);
        // y counts from the top of the screen and x is always 0.
        window.showAtLocation(parent, Gravity.TOP, rect.left, rect.top);
        // Kept so dismiss can close this window; calling show again without dismissing replaces
        // the reference to the earlier window.
        this.popupWindow = window;
    }

    public final void setDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Returns a vertical, full-width, wrap-height layout that pushes its children to the right,
     * centres them vertically and uses the menu background colour.
     */
    protected final LinearLayout createContainer() {
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        container.setBackgroundColor(this.context.getResources().getColor(R.color.trade_floating_menu_background));

        return container;
    }

    public final Resources getResources() {
        return this.context.getResources();
    }
}
