/*
 * Reads the cached list text from the "QuoteListStore" preferences anew on each call, giving ""
 * when the key is absent.
 */
package lib.storage.prefs;

import android.content.Context;

/**
 * 本地缓存的行情列表文本（格式见 QuoteListParser），没有时为 ""
 *
 */
public final class QuoteListStore {
	private final Context context;

	public QuoteListStore(Context context) {
		this.context = context;
	}

	public String read() {
		return context.getSharedPreferences("QuoteListStore", Context.MODE_PRIVATE).getString("quoteList", "");
	}
}
