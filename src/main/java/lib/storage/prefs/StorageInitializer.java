/*
 * Creates the parent directory of the database path for TradeConfig.DB_NAME when it does not exist
 * yet.
 */
package lib.storage.prefs;

import android.content.Context;

import com.brilaria.util.TradeConfig;

import java.io.File;

/**
 * 启动时准备本地存储：建立数据库 TradeConfig.DB_NAME、ID_DB_NAME 所在的目录
 *
 */
public final class StorageInitializer {
	private StorageInitializer() {
	}

	public static void init(Context context) {
		File dir = context.getDatabasePath(TradeConfig.DB_NAME).getParentFile();
		// A null parent is skipped; the result of mkdirs is not checked.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}
}
