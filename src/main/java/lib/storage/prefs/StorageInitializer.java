package lib.storage.prefs;

import android.content.Context;

import com.brilaria.util.TradeConfig;

import java.io.File;

/**
 * 启动时准备本地存储：建立数据库 TradeConfig.APP_NAME、APP_ID 所在的目录
 *
 */
public final class StorageInitializer {
	private StorageInitializer() {
	}

	public static void init(Context context) {
		File dir = context.getDatabasePath(TradeConfig.APP_NAME).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}
}
