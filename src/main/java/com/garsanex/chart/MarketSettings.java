/*
 * Stores login and quote flags in the private preferences file "MarketSettings". The constructor
 * loads nothing, so callers must call loadFromPrefs before reading the fields; missing keys yield
 * 0, "" or false. saveToPrefs writes every field with a synchronous commit, and both methods lock
 * the instance so a load and a save never interleave. Each key is spelled in both methods, so
 * renaming it on one side alone loses the stored value.
 */
package com.garsanex.chart;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录与行情设置，保存在 SharedPreferences 中
 *
 */
public final class MarketSettings {
	private final SharedPreferences prefs;

	public int firstCrash = 0;
	public int serverSelection = 0;
	public int firstRun = 0;
	public int saveType = 0;
	public int saveAuto = 0;
	public int savaFont = 0;
	public int oldHQServer = 0;
	public int showGoUp = 0;
	public String version = "";
	public String lastVersion = "";
	public boolean changePasswordFlag = false;
	public boolean pushEnabled = false;

	public MarketSettings(Context context) {
		prefs = context.getSharedPreferences("MarketSettings", Context.MODE_PRIVATE);
	}

	public synchronized void loadFromPrefs() {
		firstCrash = prefs.getInt("firstCrash", 0);
		serverSelection = prefs.getInt("serverSelection", 0);
		firstRun = prefs.getInt("firstRun", 0);
		saveType = prefs.getInt("saveType", 0);
		saveAuto = prefs.getInt("saveAuto", 0);
		savaFont = prefs.getInt("savaFont", 0);
		oldHQServer = prefs.getInt("oldHQServer", 0);
		showGoUp = prefs.getInt("showGoUp", 0);
		version = prefs.getString("version", "");
		lastVersion = prefs.getString("lastVersion", "");
		changePasswordFlag = prefs.getBoolean("changePasswordFlag", false);
		pushEnabled = prefs.getBoolean("pushEnabled", false);
	}

	public synchronized void saveToPrefs() {
		prefs.edit().putInt("firstCrash", firstCrash).putInt("serverSelection", serverSelection).putInt("firstRun", firstRun)
				.putInt("saveType", saveType).putInt("saveAuto", saveAuto).putInt("savaFont", savaFont)
				.putInt("oldHQServer", oldHQServer).putInt("showGoUp", showGoUp).putString("version", version)
				.putString("lastVersion", lastVersion).putBoolean("changePasswordFlag", changePasswordFlag)
				.putBoolean("pushEnabled", pushEnabled).commit();
	}
}
