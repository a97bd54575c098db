/*
 * Lazily created singleton whose init() loads ScreenParams through the context stored in
 * AppSettings; when that context is still null, init() does nothing.
 */
package base.data.config;

import android.content.Context;

import com.garsanex.chart.AppSettings;

import lib.app.prefs.ScreenParams;

/**
 * 主界面打开时载入保存的设置
 *
 */
public final class ConfigManager {
	private static ConfigManager instance;

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public void init() {
		Context context = AppSettings.getInstance().context;
		if (context != null) {
			ScreenParams.load(context);
		}
	}
}
