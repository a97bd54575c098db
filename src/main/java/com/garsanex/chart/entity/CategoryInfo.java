/*
 * Plain mutable pair of category id and market block, with no behavior.
 */
package com.garsanex.chart.entity;

/**
 * 商品列表应答所属的分类与板块
 *
 */
public final class CategoryInfo {
	public int categoryId;

	public int marketBlock;
}
