/*
 * Immutable pair of a Context and a source type; any int is accepted.
 */
package core.model.info;

import android.content.Context;

/**
 * 资讯的来源：101 为证券的关联资讯，102 为资讯分类
 *
 */
public final class InfoSource {
	public final Context context;

	public final int sourceType;

	public InfoSource(Context context, int sourceType) {
		this.context = context;
		this.sourceType = sourceType;
	}
}
