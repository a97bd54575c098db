/*
 * Shows one information category per tab, building each InfoPagerView lazily and caching it in
 * pages so the pager gets the same page back on later calls. Category titles and ids both come
 * from the InfoManager singleton and are matched by position. A show event posts a refresh to the
 * UI handler, and a category reply rebinds the bar before refreshing. List replies go to every
 * cached page whose symbol key matches the reply key, and article replies go to the current page.
 */
package com.lorsaren.fragment.impl;

import android.view.View;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.fragment.ViewPagerBarFragment;

import common.util.Codec;
import core.model.info.InfoManager;
import core.model.info.InfoResponse;
import core.model.info.InfoSource;

import java.util.HashMap;
import java.util.List;

/**
 * 资讯页：每个资讯分类一个标签，标签页为该分类的资讯（InfoPagerView）。
 * 每次显示（4503）时没有分类则请求分类（4001），有则载入当前分类的资讯
 *
 */
public class InformationFragment extends ViewPagerBarFragment {
	/**
	 * 各分类的页面，键为分类名称
	 */
	private final HashMap<String, InfoPagerView> pages = new HashMap<String, InfoPagerView>();

	@Override
	protected final String[] getCategories() {
		return InfoManager.getInstance().getCategories().toArray(new String[0]);
	}

	/**
	 * 分类的资讯列表记在市场 0、代码为分类号的证券名下
	 */
	static KlineSeries categorySymbol(int categoryId) {
		// Market 0 plus the category id as code, e.g. id 7 gives the code parsed from "7";
		// InfoManager.keyOf of this stock is the key that list replies are matched against in
		// onResult.
		KlineSeries s = new KlineSeries();
		s.info.stock.market = 0;
		s.info.stock.code = Codec.parseCode(String.valueOf(categoryId));
		return s;
	}

	@Override
	public final View createCategoryView(String title, int position) {
		InfoPagerView page = pages.get(title);
		if (page == null) {
			List<Integer> ids = InfoManager.getInstance().getCategoryIds();
			// When the id list is shorter than the position, e.g. 3 ids and position 3, the page
			// gets category id 0.
			int id = position < ids.size() ? ids.get(position) : 0;
			page = new InfoPagerView(getActivity());
			page.setCategory(new BaseInfoFragment.InfoCategory(id, title));
			page.setSymbol(categorySymbol(id));
			page.setInfoSource(new InfoSource(getActivity(), 102));
			page.initPages();
			// Pages are keyed by title, so two categories with the same title share one page.
			pages.put(title, page);
		}
		return page;
	}

	@Override
	public final int getInitialPosition(String[] categories) {
		return 0;
	}

	@Override
	public final int getPageType() {
		return 28928;
	}

	private InfoPagerView currentPage() {
		String[] titles = getCategories();
		// Before the bar exists there is no current position, so the first title is used.
		int position = viewPagerBar == null ? 0 : getCurrentPosition();
		// Null when there are no titles or when no page has been created yet for the current
		// title.
		return position < titles.length ? pages.get(titles[position]) : null;
	}

	@Override
	public final void onCategorySelected(int position) {
		super.onCategorySelected(position);
		InfoPagerView page = currentPage();
		// Only an empty page is loaded, so switching back to a tab that already has content sends
		// no new request.
		if (page != null && !page.hasPages()) {
			page.load();
		}
	}

	@Override
	public final boolean refresh() {
		InfoPagerView page = currentPage();
		if (page == null) {
			// With no page to load, e.g. before any category has been built, the refresh goes
			// through AppSettings instead.
			AppSettings.getInstance().refreshInfo();
		} else {
			page.load();
		}
		return true;
	}

	@Override
	public final void onResult(int event, Object param) {
		switch (event) {
		case 4503:
			// 主界面先发 4503 再切换页面：切到本页后再请求，应答才交给本页
			getUiHandler().post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
			break;
		case 4001:
			// Needs a non-null reply and a created view; the bar is rebuilt from the new
			// categories first, so refresh can find the current page.
			if (param != null && getView() != null) {
				bindViewPagerBar();
				refresh();
			}
			break;
		case 4005:
		case 4006:
			if (param instanceof InfoResponse) {
				String key = ((InfoResponse) param).getKey();
				for (InfoPagerView page : pages.values()) {
					if (key.equals(InfoManager.keyOf(page.getSymbol().info.stock))) {
						page.setInfoList(InfoManager.getInstance().getInfoList(key));
					}
				}
			}
			break;
		case 4007:
			if (param instanceof InfoResponse && currentPage() != null) {
				// The article stored under the reply key is shown in whichever page is current
				// when the reply arrives.
				currentPage().showArticle(InfoManager.getInstance().getArticle(((InfoResponse) param).getKey()).getContent());
			}
			break;
		default:
			break;
		}
	}
}
