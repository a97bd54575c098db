/*
 * Popup menu for one holdings row with a single close-position button; a click dismisses the popup
 * and then asks the owning OrderHolderPage to close the row it selected.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorsaren.R;
import com.lorsaren.fragment.FloatingMenu;

/**
 * 持仓行下的浮动菜单：平仓（转到委托页）
 */
public final class OrderHolderMenu extends FloatingMenu {
	private final OrderHolderPage page;

	public OrderHolderMenu(OrderHolderPage page, PopupWindow.OnDismissListener dismissListener) {
		// The page's context builds the popup, and the given listener is told when the popup
		// closes.
		super(page.getContext(), dismissListener);
		this.page = page;
	}

	@Override
	protected View createContentView(View.OnClickListener listener, View anchor) {
		// 按钮与所点的行同高
		LinearLayout container = createContainer();
		// The row's height is read when the menu is built, so the anchor must already be laid out.
		container.addView(createButton(anchor.getHeight(), getResources().getString(R.string.close_position), listener));
		return container;
	}

	@Override
	public void onClick(View view) {
		dismiss();
		page.closeSelected();
	}
}
