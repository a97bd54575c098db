/*
 * Process-wide cache of news lists, articles and categories, with every instance method
 * synchronized on the singleton. Lists are keyed by keyOf, articles by their id as a decimal
 * string, and category ids and names sit in parallel lists replaced together. Category getters
 * return copies, while lists are handed out shared.
 */
package core.model.info;

import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.StockCode;

import common.util.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收到的资讯分类、资讯列表与正文。列表的键为证券的“市场:代码”，正文的键为资讯号
 *
 */
public final class InfoManager {
	private static InfoManager instance;

	private final HashMap<String, InfoList> lists = new HashMap<String, InfoList>();

	private final HashMap<String, Article> articles = new HashMap<String, Article>();

	private final List<String> categories = new ArrayList<String>();

	/**
	 * 分类号，与 categories 一一对应
	 */
	private final List<Integer> categoryIds = new ArrayList<Integer>();

	public static synchronized InfoManager getInstance() {
		if (instance == null) {
			instance = new InfoManager();
		}
		return instance;
	}

	public static String keyOf(StockCode code) {
		// Example: market 1 with code bytes "600000" padded by zeros gives "1:600000".
		return code.market + ":" + Codec.codeToString(code.code);
	}

	/**
	 * 证券的资讯列表，没有时建一个空的
	 */
	public synchronized InfoList getInfoList(KlineSeries symbol) {
		String key = keyOf(symbol.info.stock);
		InfoList list = lists.get(key);
		if (list == null) {
			list = new InfoList(symbol);
			lists.put(key, list);
		}
		return list;
	}

	public synchronized InfoList getInfoList(String key) {
		// Returns null for an unknown key instead of creating a list.
		return lists.get(key);
	}

	public synchronized Article getArticle(String key) {
		return articles.get(key);
	}

	public synchronized void putArticle(Article article) {
		articles.put(String.valueOf(article.id), article);
	}

	/**
	 * Callers must pass ids and names of equal length in matching order; nothing here checks it.
	 */
	public synchronized void setCategories(List<Integer> ids, List<String> names) {
		categoryIds.clear();
		categoryIds.addAll(ids);
		categories.clear();
		categories.addAll(names);
	}

	/**
	 * 资讯分类名称
	 */
	public synchronized List<String> getCategories() {
		return new ArrayList<String>(categories);
	}

	public synchronized List<Integer> getCategoryIds() {
		return new ArrayList<Integer>(categoryIds);
	}
}
