/*
 * Persists one int under key "noticeId"; the constructor loads it at once, so the field holds the
 * stored value (0 if never saved) until changed and saved.
 */
package base.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.prefs.BasePreference;

/**
 * 已看过的最新公告号
 *
 */
public class NoticeState extends BasePreference {
	public int noticeId = 0;

	public NoticeState(Context context) {
		super(context, NoticeState.class);
		load();
	}

	@Override
	protected final void readFrom(SharedPreferences preferences) {
		this.noticeId = preferences.getInt("noticeId", 0);
	}

	@Override
	protected final void writeTo(SharedPreferences preferences) {
		preferences.edit().putInt("noticeId", this.noticeId).commit();
	}
}
