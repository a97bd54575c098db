package com.lorsaren.taxis;

/**
 * 列表的一行：标题、值与各格
 *
 */
public class RowData {
	public final String title;

	public final String value;

	private CellData[] cells = new CellData[0];

	public RowData(String title, String value) {
		this.title = title;
		this.value = value;
	}

	public CellData[] getCells() {
		return cells;
	}

	public void setCells(CellData[] cells) {
		this.cells = cells;
	}
}
