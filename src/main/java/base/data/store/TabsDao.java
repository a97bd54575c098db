/*
 * Stores the ordered quote-page tab titles in a one-table SQLite database keyed by position.
 * loadTabs fills a static cache shared by all instances, falling back to the taxis_default_tabs
 * array when the table is empty; saveTabs replaces the whole table in one transaction and drops
 * the cache so the next load rereads it. Both run under the class lock, so a save and a load never
 * interleave.
 */
package base.data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorsaren.R;

import java.util.ArrayList;

/**
 * 行情页的标签（分类名称），按顺序存在本机数据库中；没有存过时为 taxis_default_tabs
 *
 */
public class TabsDao extends SQLiteOpenHelper {
	/**
	 * 读出的标签（属于 cacheOwner 这个应用），保存后重读
	 */
	private static String[] cache = null;

	private static Context cacheOwner = null;

	private final Context context;

	public TabsDao(Context context) {
		super(context.getApplicationContext(), "tabs.db", null, 1);
		this.context = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tabs (position INTEGER PRIMARY KEY, title TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public String[] loadTabs() {
		synchronized (TabsDao.class) {
			// Rebuilt when nothing is cached or the cache was filled through another application
			// context.
			if (cache == null || cacheOwner != context) {
				ArrayList<String> titles = new ArrayList<String>();
				Cursor c = getReadableDatabase().rawQuery("SELECT title FROM tabs ORDER BY position", null);
				try {
					while (c.moveToNext()) {
						titles.add(c.getString(0));
					}
				} finally {
					c.close();
					close();
				}
				cache = titles.isEmpty() ? context.getResources().getStringArray(R.array.taxis_default_tabs)
						: titles.toArray(new String[0]);
				cacheOwner = context;
			}
			// A copy is returned, so callers cannot alter the shared cached array.
			return cache.clone();
		}
	}

	/**
	 * 按顺序保存标签
	 */
	public void saveTabs(String[] titles) {
		synchronized (TabsDao.class) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete("tabs", null, null);
				for (int i = 0; i < titles.length; i++) {
					ContentValues values = new ContentValues();
					values.put("position", i);
					values.put("title", titles[i]);
					db.insert("tabs", null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				close();
			}
			cache = null;
		}
	}
}
