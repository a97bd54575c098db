/*
 * Process-wide singleton holding the category list. setCategories replaces the whole content by
 * copying the given list's elements, and lookups scan it linearly by id or name, returning the
 * first match or null. Every method locks the manager, so a lookup never sees a partly replaced
 * list.
 */
package com.garsanex.chart.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情分类表，登录行情服务器时由服务器下发
 *
 */
public final class CategoryManager {
	private static CategoryManager instance;

	private final List<Category> categories = new ArrayList<Category>();

	public static synchronized CategoryManager getInstance() {
		if (instance == null) {
			instance = new CategoryManager();
		}
		return instance;
	}

	public synchronized void setCategories(List<Category> list) {
		categories.clear();
		categories.addAll(list);
	}

	/**
	 * 分类号对应的第一个分类，没有时返回 null
	 */
	public synchronized Category getCategory(int id) {
		for (Category c : categories) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/**
	 * 名称对应的分类，没有时返回 null
	 */
	public synchronized Category findByName(String name) {
		for (Category c : categories) {
			if (c.name.equals(name)) {
				return c;
			}
		}
		return null;
	}
}
