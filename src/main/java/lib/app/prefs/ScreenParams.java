package lib.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 均线设置：五条均线的周期、偏移与是否显示，保存在 SharedPreferences 中
 *
 */
public final class ScreenParams {
	private static ScreenParams instance;

	public static int[] maPeriods = { 5, 10, 20, 30, 60 };

	public static int[] maOffsets = { 0, 0, 0, 0, 0 };

	/**
	 * 1 为显示
	 */
	public int ma1Visible = 1;
	public int ma2Visible = 1;
	public int ma3Visible = 1;
	public int ma4Visible = 1;
	public int ma5Visible = 1;

	private ScreenParams() {
	}

	/**
	 * 首次调用时从 SharedPreferences 载入，之后返回同一实例
	 */
	public static synchronized ScreenParams load(Context context) {
		if (instance == null) {
			SharedPreferences prefs = context.getSharedPreferences("ScreenParams", Context.MODE_PRIVATE);
			ScreenParams params = new ScreenParams();
			params.ma1Visible = prefs.getInt("ma1Visible", 1);
			params.ma2Visible = prefs.getInt("ma2Visible", 1);
			params.ma3Visible = prefs.getInt("ma3Visible", 1);
			params.ma4Visible = prefs.getInt("ma4Visible", 1);
			params.ma5Visible = prefs.getInt("ma5Visible", 1);
			for (int i = 0; i < maPeriods.length; i++) {
				maPeriods[i] = prefs.getInt("maPeriod" + i, maPeriods[i]);
				maOffsets[i] = prefs.getInt("maOffset" + i, maOffsets[i]);
			}
			instance = params;
		}
		return instance;
	}

	/**
	 * 写回 SharedPreferences
	 */
	public synchronized void save(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("ScreenParams", Context.MODE_PRIVATE).edit();
		editor.putInt("ma1Visible", ma1Visible);
		editor.putInt("ma2Visible", ma2Visible);
		editor.putInt("ma3Visible", ma3Visible);
		editor.putInt("ma4Visible", ma4Visible);
		editor.putInt("ma5Visible", ma5Visible);
		for (int i = 0; i < maPeriods.length; i++) {
			editor.putInt("maPeriod" + i, maPeriods[i]);
			editor.putInt("maOffset" + i, maOffsets[i]);
		}
		editor.commit();
	}
}
