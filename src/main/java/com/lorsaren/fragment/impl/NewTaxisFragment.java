/*
 * Hosts a pager of quote-ranking tabs. The tab titles are read from TabsDao on every getCategories
 * call, and each tab's page view is created lazily and cached by title in pageViews. Events from
 * onResult are forwarded to the current page unless a pager scroll is in progress. A one-shot
 * Timer schedules RefreshTask 300 ms after a tab is selected or a scroll settles on an edge tab. A
 * matching push message triggers four push subscriptions, once per instance.
 */
package com.lorsaren.fragment.impl;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import base.data.push.PushMessage;
import core.model.quote.PushRequest;
import base.data.store.TabsDao;
import base.util.log.Logger;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.PathBuilder;
import com.garsanex.chart.model.TabInfo;
import com.brilaria.util.TradeConfig;
import com.lorsaren.R;
import com.lorsaren.fragment.ViewPagerBarFragment;
import com.lorsaren.fragment.ViewPagerStateListener;
import com.lorsaren.app.ActionTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class NewTaxisFragment extends ViewPagerBarFragment implements ViewPagerStateListener {
	private Timer refreshTimer;
	boolean subscribed = false;
	/**
	 * Title to QuoteFrontPageView cache; getInitialPosition removes titles no longer in the tab
	 * list.
	 */
	private HashMap pageViews = new HashMap();
	/**
	 * Last selected tab title, used to restore the pager position.
	 */
	private String currentTitle = "";
	/**
	 * True while the pager scrolls; forwarding of events to the current page is skipped meanwhile.
	 */
	private boolean suspended = false;
	Handler handler = new UiHandler(this);
	
	@Override
	protected final String[] getCategories() {
		// A new DAO query runs on every call, so index lookups always use the latest stored tab
		// list.
		TabsDao tabsDao = new TabsDao(getActivity());
		return tabsDao.loadTabs();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showArrow();
		getViewPagerBar().setScrollListener(this);
	}

	/**
	 * Returns 0 for a null or empty name, an unknown name or any exception. Example: tabs
	 * ["A","B","C"]: "C" gives 2, "D" gives 0.
	 */
	private int indexOfTab(String name){
		int count = 0;
		try {
			if(name == null || name.equals("")){
				return 0;
			}
			String[] titles = getCategories();
			count = titles.length;
			
			for(int i=0;i<count;i++){
				if(titles[i].equals(name)){
					return i;
				}
			}
		} catch (Exception e) {
		}
		
		return 0;
		
	}

	@Override
	public final int getInitialPosition(String[] pages) {
		try {
			int count = pages.length;
			
			Set keys = pageViews.keySet();
			Iterator iterators = keys.iterator();
			
			String keyTmp;
			// Stale keys are collected first and removed afterwards, since removing from the map
			// while iterating its keySet would throw ConcurrentModificationException.
			List removeKeys = new ArrayList();
			while(iterators.hasNext()){
				keyTmp = (String) iterators.next();
				boolean exists = false;
				for(int i=0; i<count;i++){
					if(keyTmp.equals(pages[i])){
						exists = true;
						break;
					}
				}
				if(!exists){
					removeKeys.add(keyTmp);
				}
			}
			
			int size = removeKeys.size();
			for(int i=0; i<size; i++){
				keyTmp = (String) removeKeys.get(i);
				pageViews.remove(keyTmp);
			}
		} catch (Exception e) {
		}
		
		// Restores the previously selected tab by title, so its index is found even if tabs were
		// reordered.
		return indexOfTab(currentTitle);
	}

	@Override
	public final void onCategorySelected(int position) {
		super.onCategorySelected(position);
		String[] titles = getCategories();
		// Position must index the freshly loaded tab list.
		currentTitle = titles[position];
		startTimer();
	}

	@Override
	public final void onScrollStarted() {
		suspended = true;
		stopTimer();
	}

	@Override
	public final void onScrollIdle() {
		suspended = false;
		int position = getCurrentPosition();
		int length = getCategories().length;
		// Restarts the timer only on the first or last tab and only if none is pending; with 5
		// tabs that means positions 0 or 4.
		if ((position == 0 || (position == (length - 1)))
				&& refreshTimer == null) {
			startTimer();
		}
	}

	@Override
	public final void onResult(int type, Object data) {
		
		// Tracked for every event type, before the switch.
		ActionTracker.track(87);
		
		switch (type) {
		case 1007:
		case 1012:
			if(data instanceof PushMessage){
				PathBuilder tabPathBuilder = ((PushMessage)data).getPath();
				if(tabPathBuilder != null){
					// Subscribes once: this class never clears the flag, and the push path's tab
					// index and layout mode must both match TradeConfig.
					if(!subscribed && tabPathBuilder.tabIndex == TradeConfig.tabIndex
							&& tabPathBuilder.layoutMode == TradeConfig.layoutMode){
						subscribed = true;
						
		    			PushRequest pushComplex = new PushRequest(3000);
		    			PushRequest pushPrice = new PushRequest(3001);
		    			PushRequest pushTopic = new PushRequest(3002);
		    			PushRequest pushSpeed = new PushRequest(3003);
		    			ArrayList params = ((PushMessage) data).getParams();
		    			pushComplex.send(params);
		    			pushPrice.send(params);
		    			pushTopic.send(params);
		    			pushSpeed.send(params);
					}
				}
			}
			break;
		case 1507:
			refresh();
			break;
		case 1501:
			bindViewPagerBar();
			showArrow();
			getView().invalidate();
			break;
		}

		// Runs for every type, including the ones handled above.
		if (!suspended) {
			getPageView(getCurrentPosition()).handleEvent(type, data);
		}
	}

	@Override
	public final boolean refresh() {
		QuoteFrontPageView view = getPageView(getCurrentPosition());
		
		view.onActivated();
		return true;
	}

	/**
	 * Returns null when the title at this position has no cached view yet, or when an exception
	 * such as an out-of-range position is logged.
	 */
	private QuoteFrontPageView getPageView(int position) {
		
		try {
			String[] titles = getCategories();
			String title = titles[position];
			
			Set keys = pageViews.keySet();
			String key;
			Iterator i = keys.iterator();
			while(i.hasNext()){
				key = (String) i.next();
				if(title.equals(key)){
					return (QuoteFrontPageView) pageViews.get(title);
				}
			}
		} catch (Exception e) {
			Logger.error("NewTaxisFragment", "无法找到当前页面的视图，原因是：" + e.toString(), e);
		}
		
		return null;
	}

	private void startTimer() {
		// Cancelling first keeps at most one pending timer.
		stopTimer();
		refreshTimer = new Timer();
		refreshTimer.schedule(new RefreshTask(this), 300);
	}

	private void stopTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	public final View createCategoryView(String title, int position) {
		QuoteFrontPageView view = (QuoteFrontPageView) pageViews.get(title);
		if (view == null) {
			// The option tab is detected by comparing against the resource text; its view is
			// activated on creation, while other tabs get the group and category ids from
			// AppSettings.
			if (title.equals(getText(R.string.option_market_name))) {// 期权模块
				view = new OptionFrontPageView(getActivity());
				view.onActivated();
			} else {
				view = new TaxisFrontPageView(getActivity());
				// 找到对应的tabinfo
				TabInfo tabinfo = AppSettings.getInstance().getTabInfo(title);
				((TaxisFrontPageView) view).setCategory(tabinfo.groupId,
						tabinfo.categoryId,title);
			}
			pageViews.put(title, view);
		}
		return view;
	}

	@Override
	public final int getPageType() {
		return getPageView(getCurrentPosition()).getType();
	}

	@Override
	public final int getGuideType() {
		return 7;
	}

	@Override
	public final String getTitle() {
		return getActivity().getResources().getString(R.string.taxis);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isVisible()) {
			refresh();
			// Refreshes now and again 2 s later through a Handler bound to the calling thread's
			// looper.
			new Handler().postDelayed(new DelayedRefreshTask(this), 2000);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			refresh();
		}
	}
}
