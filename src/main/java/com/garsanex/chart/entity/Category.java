/*
 * Plain mutable record of one category; name defaults to empty so name lookups need no null check.
 */
package com.garsanex.chart.entity;

/**
 * 行情分类：分类号、板块、名称与列表表头类型
 *
 */
public final class Category {
	public int id;

	public int block;

	public byte headerType;

	public String name = "";
}
