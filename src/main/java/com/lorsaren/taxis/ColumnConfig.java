/*
 * Holds the column titles; the array is kept by reference, not copied.
 */
package com.lorsaren.taxis;

/**
 * 列表的列：各列标题，列数即标题数
 *
 */
public class ColumnConfig {
	public final String[] titles;

	public ColumnConfig(String[] titles) {
		this.titles = titles;
	}
}
