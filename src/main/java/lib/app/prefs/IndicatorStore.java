/*
 * Keeps two arrays of indicator ids in memory, loaded once at construction from SharedPreferences
 * as comma-separated text. The setters replace the arrays, and only save writes both back,
 * synchronously through commit.
 */
package lib.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全部技术指标与启用的技术指标（点击切换的顺序），保存在 SharedPreferences 中
 *
 */
public final class IndicatorStore {
	private final SharedPreferences prefs;

	private int[] all;

	private int[] enabled;

	public IndicatorStore(Context context) {
		prefs = context.getSharedPreferences("IndicatorStore", Context.MODE_PRIVATE);
		all = parse(prefs.getString("all", ""));
		enabled = parse(prefs.getString("enabled", ""));
	}

	/**
	 * An empty string gives an empty array. Otherwise every comma-separated item must parse as an
	 * int, or a NumberFormatException is thrown; "3,7" gives {3, 7}.
	 */
	private static int[] parse(String text) {
		if (text.length() == 0) {
			return new int[0];
		}
		String[] items = text.split(",");
		int[] values = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			values[i] = Integer.parseInt(items[i]);
		}
		return values;
	}

	/**
	 * Inverse of parse: {3, 7} gives "3,7". A null array writes "", which reads back as an empty
	 * array rather than null.
	 */
	private static String join(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; values != null && i < values.length; i++) {
			sb.append(i > 0 ? "," : "").append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * Returns the stored array itself, so edits to its elements are persisted by the next save.
	 */
	public int[] getAll() {
		return all;
	}

	public void setAll(int[] ids) {
		all = ids;
	}

	public int[] getEnabled() {
		return enabled;
	}

	public void setEnabled(int[] ids) {
		enabled = ids;
	}

	public void save() {
		prefs.edit().putString("all", join(all)).putString("enabled", join(enabled)).commit();
	}
}
