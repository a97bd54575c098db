/*
 * Turns trade replies into list rows. values reads each requested field for every record, row
 * builds one white cell per field with known codes turned into text, and rows joins the two for a
 * whole reply.
 */
package com.lorsaren.trade;

import com.brilaria.session.ResponseMessage;
import com.lorsaren.taxis.CellData;
import com.lorsaren.taxis.RowData;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易应答转列表行：每个字段一格，买卖、开平、条件译成文字，买红卖绿
 */
final class TradeRows {
	static final int RED = 0xFFFC3C2C;
	static final int GREEN = 0xFF00B049;
	static final int WHITE = 0xFFFFFFFF;

	private TradeRows() {
	}

	/** 应答各行的各字段原值 */
	static String[][] values(ResponseMessage response, String[] fields) {
		// The record count sets the row count, so an empty reply gives an empty array; each value
		// is read by field name and record index.
		String[][] rows = new String[response.getRecordCount()][fields.length];
		for (int row = 0; row < rows.length; row++) {
			for (int i = 0; i < fields.length; i++) {
				rows[row][i] = response.getValue(fields[i], row);
			}
		}
		return rows;
	}

	static List rows(ResponseMessage response, String[] fields) {
		List items = new ArrayList();
		String[][] values = values(response, fields);
		for (int row = 0; row < values.length; row++) {
			items.add(row(fields, values[row]));
		}
		return items;
	}

	static RowData row(String[] fields, String[] values) {
		// The first field's value is passed as both RowData arguments, for example stock_code in
		// the query lists.
		RowData item = new RowData(values[0], values[0]);
		CellData[] cells = new CellData[fields.length];
		for (int i = 0; i < fields.length; i++) {
			cells[i] = new CellData();
			cells[i].setText(text(fields[i], values[i]));
			cells[i].setColor(WHITE);
			if (fields[i].equals("entrust_bs")) {
				// Only the entrust_bs cell is coloured: "B" is red, and anything else, including
				// "S" or empty, is green.
				cells[i].setColor("B".equals(values[i]) ? RED : GREEN);
			}
		}
		item.setCells(cells);
		return item;
	}

	private static String text(String field, String value) {
		if (field.equals("entrust_bs")) {
			// Codes not listed keep their raw value; for example, eo_flag "3" is shown as "3".
			return "B".equals(value) ? "买入" : "S".equals(value) ? "卖出" : value;
		} else if (field.equals("eo_flag")) {
			return "0".equals(value) ? "开仓" : "1".equals(value) ? "平仓" : "2".equals(value) ? "平今" : value;
		} else if (field.equals("cond_comp_type")) {
			return "1".equals(value) ? ">=" : "0".equals(value) ? "<=" : value;
		} else if (field.equals("opt")) {
			return "1".equals(value) ? "银行转期货" : "2".equals(value) ? "期货转银行" : value;
		}
		return value;
	}
}
