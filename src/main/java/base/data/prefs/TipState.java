/*
 * Keeps one boolean under key "visible", loaded in the constructor (false when never stored) and
 * exposed read-only through isVisible(). save() writes back whatever the field holds.
 */
package base.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.prefs.BasePreference;

/**
 * 资讯标签上的“新”提示是否显示
 *
 */
public class TipState extends BasePreference {
	private boolean visible = false;

	public TipState(Context context) {
		super(context, TipState.class);
		load();
	}

	@Override
	protected final void readFrom(SharedPreferences preferences) {
		this.visible = preferences.getBoolean("visible", false);
	}

	@Override
	protected final void writeTo(SharedPreferences preferences) {
		preferences.edit().putBoolean("visible", this.visible).commit();
	}

	public final boolean isVisible() {
		return this.visible;
	}
}
