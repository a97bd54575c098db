/*
 * Process-wide settings object. load builds the single instance from the "ScreenParams"
 * preferences once: it fills the moving-average visibility flags, the screen measurements and the
 * density, and overwrites the static period and offset arrays in place. apply writes back the
 * screen measurements and density, and saveOffsets writes only the offsets; both use the same
 * preferences file that load reads. Later calls to load return the cached instance and ignore
 * their context.
 */
package lib.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 均线设置：五条均线的周期、偏移与是否显示；登录界面测得的屏幕参数。保存在 SharedPreferences 中
 *
 */
public final class ScreenParams {
	private static ScreenParams instance;

	/**
	 * Static, so shared by all code. Entry i is read from key "maPeriod" + i, and the built-in
	 * value stays when that key is absent.
	 */
	public static int[] maPeriods = { 5, 10, 20, 30, 60 };

	/**
	 * Entry i is read from and written to key "maOffset" + i.
	 */
	public static int[] maOffsets = { 0, 0, 0, 0, 0 };

	/**
	 * 1 为显示
	 */
	public int ma1Visible = 1;
	public int ma2Visible = 1;
	public int ma3Visible = 1;
	public int ma4Visible = 1;
	public int ma5Visible = 1;

	/**
	 * These screen measurements are 0 until a stored value is loaded.
	 */
	public int rowUnit;
	public int bottomButtonHeight;
	public int fastTradeButtonWidth;
	public int contentTop;
	public int keyboardOpen;
	public int screenHeight;
	public int screenWidth;
	public int keyboardHeight;
	public int titleHeight;
	public float density = 1.0f;

	private final SharedPreferences prefs;

	private ScreenParams(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * 首次调用时从 SharedPreferences 载入，之后返回同一实例
	 */
	public static synchronized ScreenParams load(Context context) {
		if (instance == null) {
			SharedPreferences prefs = context.getSharedPreferences("ScreenParams", Context.MODE_PRIVATE);
			ScreenParams params = new ScreenParams(prefs);
			params.ma1Visible = prefs.getInt("ma1Visible", 1);
			params.ma2Visible = prefs.getInt("ma2Visible", 1);
			params.ma3Visible = prefs.getInt("ma3Visible", 1);
			params.ma4Visible = prefs.getInt("ma4Visible", 1);
			params.ma5Visible = prefs.getInt("ma5Visible", 1);
			params.rowUnit = prefs.getInt("rowUnit", 0);
			params.bottomButtonHeight = prefs.getInt("bottomButtonHeight", 0);
			params.fastTradeButtonWidth = prefs.getInt("fastTradeButtonWidth", 0);
			params.contentTop = prefs.getInt("contentTop", 0);
			params.keyboardOpen = prefs.getInt("keyboardOpen", 0);
			params.screenHeight = prefs.getInt("screenHeight", 0);
			params.screenWidth = prefs.getInt("screenWidth", 0);
			params.keyboardHeight = prefs.getInt("keyboardHeight", 0);
			params.titleHeight = prefs.getInt("titleHeight", 0);
			params.density = prefs.getFloat("density", 1.0f);
			// Each key defaults to the array's current value, so a missing key keeps the built-in
			// period or offset.
			for (int i = 0; i < maPeriods.length; i++) {
				maPeriods[i] = prefs.getInt("maPeriod" + i, maPeriods[i]);
				maOffsets[i] = prefs.getInt("maOffset" + i, maOffsets[i]);
			}
			instance = params;
		}
		return instance;
	}

	/**
	 * 保存屏幕参数
	 */
	public synchronized void apply() {
		// Writes only the screen measurements and the density; the visibility flags and the period
		// and offset arrays are not included. commit writes synchronously.
		prefs.edit().putInt("rowUnit", rowUnit).putInt("bottomButtonHeight", bottomButtonHeight)
				.putInt("fastTradeButtonWidth", fastTradeButtonWidth).putInt("contentTop", contentTop)
				.putInt("keyboardOpen", keyboardOpen).putInt("screenHeight", screenHeight).putInt("screenWidth", screenWidth)
				.putInt("keyboardHeight", keyboardHeight).putInt("titleHeight", titleHeight).putFloat("density", density).commit();
	}

	/**
	 * 保存均线偏移
	 */
	public static synchronized void saveOffsets(Context context) {
		// Uses the same file name as load, so a later load in a new process picks up these
		// offsets.
		SharedPreferences.Editor editor = context.getSharedPreferences("ScreenParams", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < maOffsets.length; i++) {
			editor.putInt("maOffset" + i, maOffsets[i]);
		}
		editor.commit();
	}
}
