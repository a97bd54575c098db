/*
 * Holds the shared current KlineSeries and a circular list of series to page through. previous and
 * next step an index around the list and make the entry there current, while setCurrent replaces
 * the current series without moving the index. Every public method synchronizes on the single
 * lazily created instance.
 */
package lib.app.navigation;

import base.util.log.Logger;

import com.garsanex.chart.model.KlineSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前证券与可翻看的证券列表（首尾相接）。没有数据时 getCurrent() 返回空的行情而非 null
 *
 */
public final class SymbolNavigator {
	private static SymbolNavigator instance;

	/**
	 * Raw list that is expected to hold KlineSeries; any other element type fails the cast in move
	 * or setIndex.
	 */
	private List symbols = new ArrayList();

	private int index = 0;

	private KlineSeries current = new KlineSeries();

	public static synchronized SymbolNavigator getInstance() {
		if (instance == null) {
			instance = new SymbolNavigator();
		}
		return instance;
	}

	public synchronized KlineSeries getCurrent() {
		return current;
	}

	public synchronized KlineSeries previous() {
		return move(-1);
	}

	public synchronized KlineSeries next() {
		return move(1);
	}

	private KlineSeries move(int step) {
		int size = symbols.size();
		// With an empty list, neither the index nor the current series changes, and the existing
		// current series is returned.
		if (size > 0) {
			// Adding size before the second modulo keeps the result non-negative. Index 0, step -1
			// and size 3 give (-1 + 3) % 3 = 2, the last entry. The same formula also wraps an
			// out-of-range index left by setIndex: index 7, step 1 and size 3 give 2.
			index = ((index + step) % size + size) % size;
			current = (KlineSeries) symbols.get(index);
		}
		return current;
	}

	public synchronized void setCurrent(KlineSeries series, String reason) {
		Logger.debug("SymbolNavigator", "当前证券：" + reason);
		current = series;
	}

	/**
	 * 可翻看的证券（KlineSeries），复制一份
	 */
	public synchronized void setSymbols(List list) {
		// Copies the list, so later changes to the caller's list do not affect paging; null
		// becomes an empty list. The index and the current series are left as they were.
		symbols = list == null ? new ArrayList() : new ArrayList(list);
	}

	public synchronized void setIndex(int index) {
		// An out-of-range index is stored anyway but does not change the current series; the next
		// move wraps it into range.
		this.index = index;
		if (index >= 0 && index < symbols.size()) {
			current = (KlineSeries) symbols.get(index);
		}
	}
}
