/*
 * Immutable result of a category list request: the category, its sorted quotes and the category's
 * total; getData exposes the list typed as Object.
 */
package core.model.quote;

import com.garsanex.chart.entity.CategoryInfo;

import java.util.List;

/**
 * 分类商品列表的应答（事件 1007）：所属分类与排好序的行情（KlineSeries 列表）
 *
 */
public final class SymbolListResult {
	private final CategoryInfo info;

	private final List data;

	/**
	 * 分类中的证券总数
	 */
	public final int total;

	public SymbolListResult(CategoryInfo info, List data, int total) {
		this.info = info;
		this.data = data;
		this.total = total;
	}

	public CategoryInfo getCategoryInfo() {
		return info;
	}

	public Object getData() {
		return data;
	}
}
