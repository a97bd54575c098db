/*
 * Each instance binds in its constructor to a static Store for its market id, creating it on first
 * use, so instances for one id share a list. The first update after creation or clear adopts a
 * full list and marks it loaded; after that, update and parse only refresh securities already
 * present. reset empties the map, but instances made before it keep their old Store.
 */
package core.model.quote;

import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.StockCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按市场号存放的证券行情。实例用完即弃，数据在静态表中：123456 为自选，123457-123460 为特殊板块，
 * 其它为分类号
 *
 */
public final class MarketData {
	private static final HashMap<Integer, Store> stores = new HashMap<Integer, Store>();

	private static final class Store {
		final ArrayList symbols = new ArrayList();

		boolean loaded = false;
	}

	private final Store store;

	/**
	 * 新的行情会话：丢弃各市场的数据，各页重新请求自己的列表
	 */
	public static void reset() {
		synchronized (stores) {
			stores.clear();
		}
	}

	public MarketData(int marketId) {
		synchronized (stores) {
			Store s = stores.get(marketId);
			if (s == null) {
				s = new Store();
				stores.put(marketId, s);
			}
			store = s;
		}
	}

	/**
	 * 推送包：只更新已有的证券（推送里可能有别的页面订阅的），返回证券列表
	 */
	public List parse(Object body) {
		TrendDataApplier.apply(store.symbols, body);
		return store.symbols;
	}

	/**
	 * 把应答中的行情（KlineSeries 列表）合并进来：已载入时同推送包；尚未载入（新建或 clear 之后）时这是分类的列表，
	 * 已有的更新，没有的加在后面，之后为已载入。返回证券列表
	 */
	public List update(Object body) {
		// Once loaded, securities that are new to a response are ignored.
		if (store.loaded) {
			return parse(body);
		}
		List list = store.symbols;
		synchronized (list) {
			if (body instanceof List) {
				for (Object o : (List) body) {
					KlineSeries quote = (KlineSeries) o;
					KlineSeries found = null;
					// No early exit: if several entries match, the last one is updated.
					for (Object s : list) {
						if (((KlineSeries) s).info.stock.matches(quote.info.stock)) {
							found = (KlineSeries) s;
						}
					}
					if (found == null) {
						found = new KlineSeries();
						list.add(found);
					}
					found.copyFrom(quote);
				}
				// A body that is not a List leaves the store unloaded.
				store.loaded = true;
			}
		}
		return list;
	}

	public void clear() {
		synchronized (store.symbols) {
			store.symbols.clear();
			store.loaded = false;
		}
	}

	/**
	 * 第 from 至 to 个（含）证券的代码
	 */
	public StockCode[] getCodes(int from, int to) {
		List list = store.symbols;
		synchronized (list) {
			from = Math.max(from, 0);
			// Example: 5 securities with from -2 and to 10 give indexes 0 to 4; an empty list, or
			// from past to, gives an empty array.
			to = Math.min(to, list.size() - 1);
			StockCode[] codes = new StockCode[Math.max(to - from + 1, 0)];
			for (int i = 0; i < codes.length; i++) {
				codes[i] = new StockCode();
				codes[i].copyFrom(((KlineSeries) list.get(from + i)).info.stock);
			}
			return codes;
		}
	}

	public boolean isLoaded() {
		return store.loaded;
	}

	public List getSymbols() {
		return store.symbols;
	}
}
