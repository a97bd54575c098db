/*
 * Keeps read articles in an SQLite table keyed by id, so saving an article twice leaves one row
 * holding the latest values.
 */
package core.model.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已读资讯的本地库：资讯号、时间、标题和正文，同一资讯只存一份
 *
 */
public class ArticleDbHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "article.db";
	static final String TABLE = "article";

	public ArticleDbHelper(Context context) {
		// Schema version 1; onUpgrade does nothing, so a higher version would keep the old table
		// as is.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, time TEXT, title TEXT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 存入（或更新）一篇资讯
	 */
	public void save(Article article) {
		ContentValues values = new ContentValues();
		values.put("id", Integer.valueOf(article.id));
		values.put("time", article.time);
		values.put("title", article.title);
		values.put("content", article.content);
		// CONFLICT_REPLACE deletes the existing row with the same id before inserting.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
