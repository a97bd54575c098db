/*
 * Singleton owning the watch list as KlineSeries, loaded once from SharedPreferences when first
 * created and rewritten in full after each add, remove or in-range move. Writers lock the list
 * itself; getCodes and getSelfTitles build copies, while getSelfSymbols hands out the live list.
 * sortSymbols sorts a copy and never changes the stored order; editing and defaultSort are plain
 * flags that do not touch storage.
 */
package core.model.quote;

import android.content.Context;
import android.content.SharedPreferences;

import base.util.log.Logger;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.StockCode;

import common.util.Codec;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自选股，保存在本机（SharedPreferences "SelfSymbols"，JSON [{"market","code","name"}]）
 *
 */
public final class SelfSymbolManager {
	private static SelfSymbolManager instance;

	private final ArrayList symbols = new ArrayList();

	private final SharedPreferences prefs;

	private boolean editing = false;

	private boolean defaultSort = true;

	public static synchronized SelfSymbolManager getInstance() {
		if (instance == null) {
			instance = new SelfSymbolManager(AppSettings.getInstance().context);
		}
		return instance;
	}

	private SelfSymbolManager(Context context) {
		// Without a context there are no prefs, so nothing is loaded or saved.
		prefs = context == null ? null : context.getSharedPreferences("SelfSymbols", Context.MODE_PRIVATE);
		if (prefs == null) {
			return;
		}
		try {
			// A missing key reads as an empty array.
			JSONArray list = new JSONArray(prefs.getString("symbols", "[]"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				KlineSeries s = new KlineSeries();
				s.info.stock.market = (short) o.getInt("market");
				s.info.stock.code = Codec.parseCode(o.getString("code"));
				s.info.name = o.getString("name").getBytes(Codec.CHARSET);
				symbols.add(s);
			}
		} catch (Exception e) {
			// A malformed entry ends loading; entries read before it are kept.
			Logger.error("SelfSymbolManager", "读取自选股失败", e);
		}
	}

	private void save() {
		if (prefs == null) {
			return;
		}
		try {
			JSONArray list = new JSONArray();
			for (Object o : symbols) {
				KlineSeries s = (KlineSeries) o;
				list.put(new JSONObject().put("market", s.info.stock.market).put("code", Codec.codeToString(s.info.stock.code))
						.put("name", Codec.decode(s.info.name)));
			}
			// commit writes synchronously on the calling thread.
			prefs.edit().putString("symbols", list.toString()).commit();
		} catch (Exception e) {
			Logger.error("SelfSymbolManager", "保存自选股失败", e);
		}
	}

	/**
	 * 自选股行情（KlineSeries），始终是同一个列表
	 */
	public List getSelfSymbols() {
		// Readers iterating it should lock the list, as the methods here do.
		return symbols;
	}

	public List getSelfTitles() {
		ArrayList titles = new ArrayList();
		synchronized (symbols) {
			for (Object o : symbols) {
				titles.add(Codec.decode(((KlineSeries) o).info.name));
			}
		}
		return titles;
	}

	public StockCode[] getCodes() {
		synchronized (symbols) {
			StockCode[] codes = new StockCode[symbols.size()];
			for (int i = 0; i < codes.length; i++) {
				codes[i] = new StockCode();
				codes[i].copyFrom(((KlineSeries) symbols.get(i)).info.stock);
			}
			return codes;
		}
	}

	public boolean contains(StockCode code) {
		synchronized (symbols) {
			for (Object o : symbols) {
				if (((KlineSeries) o).info.stock.matches(code)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 加到自选末尾；已在自选中时返回 false
	 */
	public boolean add(KlineSeries series) {
		synchronized (symbols) {
			// contains takes the same monitor again; Java locks are reentrant, so this does not
			// deadlock.
			if (contains(series.info.stock)) {
				return false;
			}
			KlineSeries s = new KlineSeries();
			// Stores a copy, so later changes to the caller's series do not reach the watch list.
			s.copyFrom(series);
			symbols.add(s);
			save();
		}
		return true;
	}

	/**
	 * 从自选中删除；不在自选中时返回 false
	 */
	public boolean remove(StockCode code) {
		synchronized (symbols) {
			for (int i = 0; i < symbols.size(); i++) {
				if (((KlineSeries) symbols.get(i)).info.stock.matches(code)) {
					// Removes only the first match; add refuses duplicates.
					symbols.remove(i);
					save();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 把第 from 个移到第 to 个
	 */
	public void move(int from, int to) {
		synchronized (symbols) {
			if (from >= 0 && from < symbols.size() && to >= 0 && to < symbols.size()) {
				// Example: [A,B,C,D] with move(0,2) becomes [B,C,D] and then [B,C,A,D].
				// Out-of-range indexes do nothing.
				symbols.add(to, symbols.remove(from));
				save();
			}
		}
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public void setDefaultSort(boolean defaultSort) {
		this.defaultSort = defaultSort;
	}

	/**
	 * 排序后的副本。sortType：0 自选顺序，1 最新价，2 涨跌幅，其它为成交量；sortOrder 0 为降序
	 */
	public List sortSymbols(int sortOrder, final int sortType) {
		ArrayList list;
		synchronized (symbols) {
			list = new ArrayList(symbols);
		}
		// defaultSort starts true, so the stored order is returned until setDefaultSort(false) is
		// called.
		if (defaultSort || sortType == 0) {
			return list;
		}
		Comparator c = new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return Double.compare(value((KlineSeries) a), value((KlineSeries) b));
			}

			private double value(KlineSeries s) {
				if (sortType == 1) {
					return s.lastPrice;
				} else if (sortType == 2) {
					// Relative change, e.g. last 11 and prevClose 10 give 0.1; a zero prevClose
					// counts as 0.
					return s.prevClose == 0 ? 0 : (s.lastPrice - s.prevClose) / s.prevClose;
				}
				return s.volume;
			}
		};
		// sortOrder 0 sorts descending; any other value sorts ascending.
		Collections.sort(list, sortOrder == 0 ? Collections.reverseOrder(c) : c);
		return list;
	}
}
