/*
 * Turns quote series into table rows: build makes one RowData per series with a cell per column
 * code, and update applies a push packet first, then rebuilds. Cell colors follow lastPrice
 * against a base price, except name, volume and amount, which stay white.
 */
package core.model.quote;

import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.taxis.CellData;
import com.lorsaren.taxis.RowData;

import common.util.Codec;

import java.util.ArrayList;
import java.util.List;

/**
 * 把行情（KlineSeries）做成列表行（RowData）。列代码：0 名称，1 最新价，2 涨跌幅，15 涨跌，
 * 7 成交量，8 成交额；涨为红、跌为绿、平为白
 *
 */
public final class TaxisBuilder {
	static final int RISE = 0xFFFF3B30;

	static final int FALL = 0xFF00C851;

	static final int FLAT = 0xFFFFFFFF;

	public static List build(List symbols, byte[] columns) {
		ArrayList rows = new ArrayList();
		if (symbols == null) {
			return rows;
		}
		// Locks the same list TrendDataApplier locks, so applying a push and reading rows do not
		// overlap.
		synchronized (symbols) {
			for (Object o : symbols) {
				KlineSeries s = (KlineSeries) o;
				RowData row = new RowData(Codec.decode(s.info.name), Codec.codeToString(s.info.stock.code));
				row.setCells(cells(s, columns));
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * 先把推送包写到证券上，再做成列表行
	 */
	public static List update(List symbols, byte[] columns, Object pushBody) {
		TrendDataApplier.apply(symbols, pushBody);
		return build(symbols, columns);
	}

	public static CellData[] cells(KlineSeries s, byte[] columns) {
		CellData[] cells = new CellData[columns.length];
		// basisType 0 uses prevClose, any other value uses openPrice. Example: base 10 and last
		// 10.5 give delta 0.5, red, and "+5.00%".
		float base = s.basisType == 0 ? s.prevClose : s.openPrice;
		float delta = s.lastPrice - base;
		int color = delta > 0 ? RISE : (delta < 0 ? FALL : FLAT);
		for (int i = 0; i < columns.length; i++) {
			CellData cell = cells[i] = new CellData();
			cell.setColor(color);
			switch (columns[i]) {
			case 0:
				cell.setText(Codec.decode(s.info.name));
				cell.setColor(FLAT);
				break;
			case 1:
				cell.setText(Codec.formatPrice((double) s.lastPrice, s.info.decimals));
				break;
			case 2:
				// A zero base shows "-" instead of dividing by zero; negatives get their minus
				// sign from the formatter.
				cell.setText(base == 0 ? "-" : (delta > 0 ? "+" : "") + Codec.formatPercent(delta / base * 100, 2) + "%");
				break;
			case 15:
				cell.setText((delta > 0 ? "+" : "") + Codec.formatPrice((double) delta, s.info.decimals));
				break;
			case 7:
				cell.setText(Codec.formatAmount(s.volume, 0, false, 1));
				cell.setColor(FLAT);
				break;
			case 8:
				// Amount is estimated as lastPrice × volume, e.g. 10.5 × 20000 gives "21.00万".
				cell.setText(Codec.formatAmount((double) s.lastPrice * s.volume, 0, false, 1));
				cell.setColor(FLAT);
				break;
			// Unknown codes show "-" but keep the rise or fall color.
			default:
				cell.setText("-");
				break;
			}
		}
		return cells;
	}
}
