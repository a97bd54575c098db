/*
 * Keeps a static map of index lists per category, shared by instances for the same id. send
 * replaces the list with new series for the given codes and requests their push with event 1008;
 * store copies later push data onto matching entries.
 */
package core.model.quote;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.StockCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 指数分类（3000-3003）列表头的指数行情，按分类号存放；send 订阅这些指数
 *
 */
public final class PushRequest {
	private static final HashMap<Integer, List> indexes = new HashMap<Integer, List>();

	private final List symbols;

	public PushRequest(int categoryId) {
		synchronized (indexes) {
			List list = indexes.get(categoryId);
			if (list == null) {
				list = new ArrayList();
				indexes.put(categoryId, list);
			}
			symbols = list;
		}
	}

	/**
	 * 把推送包中的指数行情写进来
	 */
	public void store(Object body) {
		TrendDataApplier.apply(symbols, body);
	}

	public List getIndexSymbols() {
		return symbols;
	}

	/**
	 * 以这些指数（StockCode 或 KlineSeries）为本分类的指数并请求其行情，应答为事件 1008
	 */
	public void send(ArrayList params) {
		// null keeps the current list and sends nothing; an empty list clears it and still sends a
		// request.
		if (params == null) {
			return;
		}
		synchronized (symbols) {
			symbols.clear();
			for (Object o : params) {
				KlineSeries s = new KlineSeries();
				// Elements of any other type cause a ClassCastException.
				s.setStock(o instanceof KlineSeries ? ((KlineSeries) o).info.stock : (StockCode) o);
				symbols.add(s);
			}
		}
		StockCode[] codes = new StockCode[symbols.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = ((KlineSeries) symbols.get(i)).info.stock;
		}
		AppSettings.getInstance().requestPush(codes, 0, 1008);
	}
}
