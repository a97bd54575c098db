/*
 * Shows one info category as a title list that can switch to an article page. initPages builds the
 * list, the article page and an empty view in one FrameLayout, and only one of them is visible at
 * a time. setInfoList copies the source list, under its lock, into items and into the adapter's
 * titles, which share positions. A tap requests that article by id. Stopping on the last row while
 * fewer than total are loaded requests the next PAGE_SIZE items from offset items.size().
 */
package com.lorsaren.fragment.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.R;
import com.lorsaren.widget.SlideLinearLayout;

import core.model.info.Article;
import core.model.info.InfoList;
import core.model.info.InfoSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯的两页：标题列表与正文。点标题请求正文（事件 4007），列表拉到底时请求后面的资讯（事件 4006），
 * 点正文回到列表。列表为空时显示“暂无资讯”
 *
 */
public class InfoPagerView extends FrameLayout implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * Size of every request. The next page's offset is the count already held, so with 20 items
	 * loaded the request starts at offset 20.
	 */
	static final int PAGE_SIZE = 20;

	private ListView listView;
	private ScrollView articlePage;
	private TextView articleText;
	private SlideLinearLayout emptyView;
	private ArrayAdapter<String> adapter;
	/**
	 * Raw Article objects at the same positions as the adapter's titles; getView and item clicks
	 * index into this list.
	 */
	private final List items = new ArrayList();
	/**
	 * Starts as an empty series, so a load before setSymbol still has a series to pass.
	 */
	private KlineSeries symbol = new KlineSeries();
	private InfoList infoList;
	private BaseInfoFragment.PagerCallback pagerCallback;
	private InfoSource infoSource;
	private BaseInfoFragment.InfoCategory category;

	public InfoPagerView(Context context) {
		super(context);
		setBackgroundResource(R.color.black2);
	}

	public void setSymbol(KlineSeries symbol) {
		this.symbol = symbol;
	}

	public KlineSeries getSymbol() {
		return symbol;
	}

	public void setCategory(BaseInfoFragment.InfoCategory category) {
		this.category = category;
	}

	public void setPagerCallback(BaseInfoFragment.PagerCallback callback) {
		this.pagerCallback = callback;
	}

	public void setInfoSource(InfoSource source) {
		this.infoSource = source;
	}

	/**
	 * Must run before setInfoList, showArticle or showList, which use the views it creates. Set
	 * category and pagerCallback first, because they are read only here.
	 */
	public void initPages() {
		Context context = getContext();
		listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				// The title comes from the superclass through text1; text2 is filled with the time
				// of the article at the same position in items.
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text2)).setText(((Article) items.get(position)).time);
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		articlePage = new ScrollView(context);
		articleText = new TextView(context);
		articleText.setTextColor(0xFFFFFFFF);
		articleText.setPadding(20, 20, 20, 20);
		articleText.setOnClickListener(this);
		articlePage.addView(articleText);
		articlePage.setVisibility(View.GONE);
		addView(articlePage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Inflated with this view as parent for layout params but not attached. It is added last,
		// so it sits above the other two views.
		emptyView = (SlideLinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_news_nothing, this, false);
		if (category != null) {
			emptyView.setCategoryName(category.getName());
		}
		if (pagerCallback != null) {
			emptyView.setSlideListener(pagerCallback.getSlideListener());
		}
		emptyView.setVisibility(View.GONE);
		addView(emptyView);
	}

	/**
	 * 请求资讯分类 category 的第一页（事件 4005）
	 */
	public void load() {
		// Without a category, id 0 is sent.
		AppSettings.getInstance().requestInfoList(category == null ? 0 : category.id, symbol, 0, PAGE_SIZE, 4005);
	}

	public void setInfoList(InfoList list) {
		infoList = list;
		items.clear();
		ArrayList<String> titles = new ArrayList<String>();
		// The list is locked while it is copied, so another thread that holds the same lock cannot
		// change it mid-copy.
		synchronized (list) {
			for (Object o : list.getItems()) {
				items.add(o);
				titles.add(((Article) o).title);
			}
		}
		// The adapter is cleared and refilled in one pass, so the titles match items index for
		// index.
		adapter.clear();
		adapter.addAll(titles);
		showList();
	}

	public void showArticle(String content) {
		articleText.setText(content);
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		articlePage.setVisibility(View.VISIBLE);
	}

	/**
	 * 回到标题列表
	 */
	public void showList() {
		articlePage.setVisibility(View.GONE);
		// An empty list hides the list view and shows the empty view instead.
		listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public boolean hasPages() {
		return !items.isEmpty();
	}

	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header rows are added, so position indexes items directly.
		AppSettings.getInstance().requestArticle(((Article) items.get(position)).id);
	}

	@Override
	public void onClick(View v) {
		showList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last loaded row in view and total exceeds the
		// loaded count; for example, total 45 with 40 loaded asks for 20 items from offset 40.
		if (scrollState == SCROLL_STATE_IDLE && infoList != null && view.getLastVisiblePosition() == items.size() - 1
				&& items.size() < infoList.total) {
			AppSettings.getInstance().requestInfoList(category == null ? 0 : category.id, symbol, items.size(), PAGE_SIZE, 4006);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
