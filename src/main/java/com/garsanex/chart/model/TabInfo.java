/*
 * Plain pair selecting a ranking tab; groupId starts at 0 and categoryId at 1.
 */
package com.garsanex.chart.model;

/**
 * 行情排行标签：groupId 为分类号（0、3000-3003、10001…），categoryId 为板块（1-4）
 *
 */
public final class TabInfo {
	public int groupId;

	public int categoryId = 1;
}
