/*
 * Hosts the trade tabs in a pager bar, building each tab's page on first request and caching it by
 * title. Titles come from resources in onAttach and must be loaded before getCategories and
 * createCategoryView run. onResult is the single entry for session messages. It handles popup,
 * login-expiry, reconnect and error codes itself, lets the activity show dialogs for 6501, 6503
 * and 6506, and forwards every other code to the page at the current position. Refreshes go
 * through one shared delayed task, so bursts of requests collapse into one.
 */
package com.lorsaren.trade;

import android.app.Activity;
import android.view.View;

import com.brilaria.session.TradeManager;
import com.brilaria.util.TradeConfig;
import com.util.TradeDialog;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.app.render.RenderFlags;
import com.lorsaren.fragment.AbstractInnerPage;
import com.lorsaren.fragment.ViewPagerBarFragment;

import java.util.HashMap;
import java.util.Map;

import base.util.log.Logger;

/**
 * 交易页面，带标签栏
 */
public class TradeFragment extends ViewPagerBarFragment implements com.lorsaren.taxis.MenuVisibilityListener, EntrustSwitcher {

	/**
	 * Keyed by tab title. refresh, onResult and the popup all find the current page here through
	 * titles[getCurrentPosition()].
	 */
	private Map pageCache = new HashMap();

	/**
	 * Static, so one task is shared by every instance of this fragment, and a later schedule
	 * replaces any pending one.
	 */
	private static final PageRefreshTask refreshTask = new PageRefreshTask();

	private String[] titles = null;

	private TradePopupWindow popupWindow;

	private String pendingPageName = null;

	private int pendingOrderType = 0;

	@Override
	public final int getPageType() {
		return 28930;
	}

	/**
	 * Returns -1 when the title is absent or titleName is null. It also returns -1 when titles is
	 * not loaded yet, because the NullPointerException is swallowed.
	 */
	private int indexOfTitle(String titleName) {
		try {
			int count = titles.length;
			for (int i = 0; i < count; i++) {
				if (titles[i].equals(titleName)) {
					return i;
				}
			}
		} catch (Exception ignored) {
		}

		return -1;
	}

	private void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public final View createCategoryView(String title, int pageType) {
		// Both flags are set each time a tab view is requested.
		TradeConfig.dataReady = TradeConfig.OPEN_TRADE = true;

		AbstractInnerPage page = (AbstractInnerPage) pageCache.get(title);
		if (page == null) {
			// Any other pageType leaves page null. That null is cached under the title and
			// returned.
			switch (pageType) {
			case 2:
				page = new OrderHolderPage(getActivity());
				((OrderHolderPage) page).setVisibilityListener(this);
				((OrderHolderPage) page).setEntrustSwitcher(this);
				break;

			case 0:
				page = new TradeOrderPage(getActivity());
				((TradeOrderPage) page).setPageMode(pendingOrderType);
				break;

			case 4:
				page = new ConditionDealPage(getActivity());
				((ConditionDealPage) page).setListener(this);
				((ConditionDealPage) page).setOnClickListener(new TradeFragmentOpenPageListener(this));
				break;

			case 3:
				page = new QueryPage(getActivity());
				((QueryPage) page).setListener(this);
				break;

			case 1:
				page = new CancelableOrderPage(getActivity());
				((CancelableOrderPage) page).setListener(this);
				break;

			case 5:
				page = new TradeTransferPage(getActivity());
				((TradeTransferPage) page).setListener(this);
				((TradeTransferPage) page).setOnClickListener(new TradeFragmentOpenPageAltListener(this));
				break;
			}

			pageCache.put(title, page);

		}

		return page;
	}

	@Override
	public final int getInitialPosition(String[] categories) {
		hideArrow();
		// Returns -1 when pendingPageName is null or is not among the titles.
		return indexOfTitle(pendingPageName);
	}

	@Override
	public final boolean refresh() {
		return ((AbstractInnerPage) pageCache.get(titles[getCurrentPosition()])).refresh();
	}

	/** 刷新当前界面 */
	private void refreshCurrentPage() {
		try {
			// Removing before reposting coalesces bursts: several calls within 100 ms give one
			// refresh, of the page that was current at the last call. Errors, such as titles still
			// being null, are swallowed.
			getUiHandler().removeCallbacks(refreshTask);
			refreshTask.setPage((AbstractInnerPage) pageCache.get(titles[getCurrentPosition()]));
			getUiHandler().postDelayed(refreshTask, 100);
		} catch (Exception suppress) {
		}
	}

	@Override
	public final void onCategorySelected(int index) {
		Logger.debug("trade:", "onPageSelected():" + String.valueOf(index));
		refreshCurrentPage();
	}

	public final void setPendingPageName(String name) {
		pendingPageName = name;
	}

	@Override
	public final void onVisibilityChanged(boolean isMenuVisible) {
		setPagingEnabled(!isMenuVisible);
	}

	public final void setPendingOrderType(int orderType) {
		this.pendingOrderType = orderType;
	}

	private boolean dispatchActivityMessage(ActivityInterface activity, int what, Object message) {
		boolean handled = true;
		try {
			switch (what) {
			case 6501:
				activity.showTradeDialog(what, "" + message, new TradeFragmentDialogConfirmListener(this));
				break;

			case 6503:
				activity.showTradeDialog(what, "" + message, null);
				break;

			case 6506:
				TradeDialog.showMessage(activity, "" + message);
				break;

			default:
				handled = false;
			}

		} catch (Exception ignore) {
			handled = false;
		}

		return handled;
	}

	@Override
	public final void onResult(int what, Object message) {
		switch (what) {
		// 34823 and 34854 close the popup, then fall through to the refresh used by 1505.
		case 34823:
		case 34854:
			dismissPopup();
			// 关闭弹窗后继续刷新当前界面
		case 1505:
			refreshCurrentPage();
			break;

		case 34304:
			// The popup is made once, anchored to the page that is current at its first show, and
			// reused after that.
			if (this.popupWindow == null) {
				this.popupWindow = new TradePopupWindow(this.getActivity(),
						(View) this.pageCache.get(titles[getCurrentPosition()]));
			}
			popupWindow.show();
			break;

		case 34825:
			String expiredString = getResources().getText(R.string.hint_trade_login_expired).toString();
			TradeDialog.showAlert(getActivity(), expiredString,
					new TradeFragmentDialogCancelListener(this));
			break;

		case 34848:
			Logger.debug("trade:", "recv MESSAGE_TRADE_RECONNECT");
			if (!RenderFlags.suppressDialogs) {
				// The reconnect dialog shows only when rendering allows dialogs and none for this
				// code is already up. busy is set before the dialog appears.
				if (!((ActivityInterface) this.getActivity()).isDialogShowing(what)) {
					Logger.debug("trade:", "show trade recon dialog");
					dismissPopup();
					TradeManager.getInstance().busy = true;
					TradeDialog.showReconnectDialog(this.getActivity());
				}
			}
			break;

		case 34866:
			dismissPopup();
			TradeDialog.showError((String) message, this.getActivity());
			break;

		case 34867:
			TradeManager.getInstance().reconnect();
			break;
		}

		// Every code reaches this step, including those handled above. Only 6501, 6503 and 6506
		// stop here, and only when the activity shows them without error. Everything else is
		// forwarded to the current page.
		if (!dispatchActivityMessage((ActivityInterface) getActivity(), what, message)) {
			try {
				AbstractInnerPage page = (AbstractInnerPage) pageCache.get(titles[getCurrentPosition()]);
				if (page != null) {
					page.onResult(what, message);
				}
				// 交给交易会话的合约（300、302、303）：不在前面的下单页也刷新行情（34818），它回到前面时只在合约变了才显示行情
				AbstractInnerPage orderPage = (AbstractInnerPage) pageCache.get("委托");
				// Example: with the order tab in the background, a 302 reaches the current page as
				// 302 and the order page as 34818.
				if ((what == 300 || what == 302 || what == 303) && orderPage != null && orderPage != page) {
					orderPage.onResult(34818, message);
				}
			} catch (Exception e) {
				Logger.error(TradeFragment.class.getSimpleName(), "数据传递异常。", e);
			}
		}

	}

	/** 切换至委托界面 */
	@Override
	public final void switchToEntrust(OrderEvent message) {
		// Falls back to the first tab when "委托" is not a title. The event is then passed as 6500
		// through onResult, which forwards it to the page at the current position.
		int index = indexOfTitle("委托");
		this.viewPagerBar.getViewPager().setCurrentItem(index != -1 ? index : 0, true);
		onResult(6500, message);
	}

	@Override
	public final String getTitle() {
		return this.getResources().getText(R.string.trade).toString();
	}

	@Override
	protected final String[] getCategories() {
		return titles;
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.info(TradeFragment.class.getSimpleName(), "onAttach()");
		super.onAttach(activity);
		// titles must be loaded here, before getCategories and createCategoryView use them.
		titles = activity.getResources().getStringArray(R.array.trade_title_names);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.info(TradeFragment.class.getSimpleName(), "onHiddenChanged(" + hidden + ")");
		if (!hidden) {
			// Showing the tab again reopens trade data and refreshes the page. Hiding it only
			// clears dataReady and leaves OPEN_TRADE as it is.
			TradeConfig.dataReady = TradeConfig.OPEN_TRADE = true;
			refreshCurrentPage();
		} else {
			TradeConfig.dataReady = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info(TradeFragment.class.getSimpleName(), "onResume()");
		// 6508 here and 6507 in onStop are not handled by dispatchActivityMessage, so both reach
		// the current page's onResult.
		onResult(6508, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.info(TradeFragment.class.getSimpleName(), "onStop()");
		onResult(6507, null);
	}

}
