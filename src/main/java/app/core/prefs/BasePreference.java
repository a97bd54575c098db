/*
 * Keeps settings in one private SharedPreferences file named after the given class's simple name.
 * load() and save() only hand that shared instance to the subclass hooks, which read or write the
 * fields.
 */
package app.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences 中的设置，文件名取子类的类名<br>
 * load() 读入各值，save() 写回（由子类在 writeTo 中提交）
 *
 */
public abstract class BasePreference {
	private final SharedPreferences prefs;

	protected BasePreference(Context context, Class<?> type) {
		prefs = context.getSharedPreferences(type.getSimpleName(), Context.MODE_PRIVATE);
	}

	protected abstract void readFrom(SharedPreferences preferences);

	protected abstract void writeTo(SharedPreferences preferences);

	public void load() {
		readFrom(prefs);
	}

	public void save() {
		writeTo(prefs);
	}
}
