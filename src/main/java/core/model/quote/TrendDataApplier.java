/*
 * Static helper that copies each quote onto every matching entry of a list, under the list's lock.
 */
package core.model.quote;

import com.garsanex.chart.model.KlineSeries;

import java.util.List;

/**
 * 把行情应答（KlineSeries 列表）写到证券列表中代码相同的行情上；应答就是该列表时不做事
 *
 */
public final class TrendDataApplier {

	public static void apply(List symbols, Object data) {
		if (symbols == null || !(data instanceof List) || data == symbols) {
			return;
		}
		synchronized (symbols) {
			for (Object o : (List) data) {
				KlineSeries quote = (KlineSeries) o;
				for (Object s : symbols) {
					KlineSeries symbol = (KlineSeries) s;
					// Duplicate entries all get updated; quotes without a match are dropped.
					if (symbol.info.stock.matches(quote.info.stock)) {
						symbol.copyFrom(quote);
					}
				}
			}
		}
	}
}
