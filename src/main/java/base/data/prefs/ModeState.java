/*
 * Persists one int under key "mode"; the constructor loads it at once, so mode holds the stored
 * value (0 if never saved) until a caller changes it and calls save().
 */
package base.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.prefs.BasePreference;

/**
 * “更多”标签的提示状态，mode 为 1 时显示提示
 *
 */
public class ModeState extends BasePreference {
	public int mode = 0;

	public ModeState(Context context) {
		super(context, ModeState.class);
		load();
	}

	@Override
	protected final void readFrom(SharedPreferences preferences) {
		this.mode = preferences.getInt("mode", 0);
	}

	@Override
	protected final void writeTo(SharedPreferences preferences) {
		preferences.edit().putInt("mode", this.mode).commit();
	}
}
