/*
 * Turns cached list text into QuoteItem objects. Each line is trimmed and split into at most three
 * comma-separated fields, and it is kept only when the first field is numeric and the code is
 * non-empty.
 */
package lib.codec.quote.protocol.parser;

import com.garsanex.chart.stock.QuoteItem;

import common.util.Codec;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析缓存的行情列表：每行一只股票，“市场,代码,名称”，市场为数字；格式不符的行略过
 *
 */
public final class QuoteListParser {
	/**
	 * Reused across calls: every parse clears it, and getItems hands out this same list.
	 */
	private final ArrayList items = new ArrayList();

	public void parse(byte[] data) {
		items.clear();
		if (data == null) {
			return;
		}
		for (String line : Codec.decode(data).split("\n")) {
			// The limit of 3 keeps commas inside the name, so "1,600000,A,B" gives the name "A,B";
			// trim removes a trailing '\r'.
			String[] fields = line.trim().split(",", 3);
			if (fields.length == 3 && Codec.isNumber(fields[0], false) && fields[1].length() > 0) {
				QuoteItem item = new QuoteItem();
				item.market = (short) Codec.toInt(fields[0]);
				item.code = fields[1];
				item.name = fields[2];
				items.add(item);
			}
		}
	}

	public List getItems() {
		return items;
	}
}
