/*
 * Opens the city database read-only from the app's database path and runs queries on it. open must
 * be called before findList, because db stays null until then. CityDBUtil puts the file there.
 */
package com.fenvato.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvato.app.util.CityDBUtil;

/**
 * 读取城市数据库(由CityDBUtil从assets复制)
 */
public class CityHelper {

	private Context context;
	private SQLiteDatabase db;

	public CityHelper(Context context) {
		this.context = context;
	}

	public CityHelper open() {
		db = SQLiteDatabase.openDatabase(context.getDatabasePath(CityDBUtil.DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		return this;
	}

	/**
	 * Passes each argument to SQLiteDatabase.query unchanged; the caller owns the returned Cursor
	 * and must close it.
	 */
	public Cursor findList(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}
}
