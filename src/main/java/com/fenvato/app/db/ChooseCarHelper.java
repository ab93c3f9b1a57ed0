/*
 * Stores the car-selection list in choose_car. The constructor opens the writable database, rows
 * go in through insertTotable, and findChoosecarList reads them back through the ORMLite DAO for
 * ChooseCarBean, sorted by index_letter.
 */
package com.fenvato.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.stmt.QueryBuilder;
import com.fenvato.app.bean.ChooseCarBean;

import java.sql.SQLException;
import java.util.List;

/**
 * 是一个数据库操作类来操作车型选择表
 */
public class ChooseCarHelper extends DBHelper {
	// 只需要一个SQLiteDatabase变量就可以对车型选择库表进行增删改查
	private static SQLiteDatabase sqLiteDatabase;

	public ChooseCarHelper(Context context) {
		super(context);
		sqLiteDatabase = getWritableDatabase();
	}

	/**
	 * 查找该表，并按照字母顺序排列
	 * 
	 * @return List<ChooseCarBean>
	 */
	public List<ChooseCarBean> findChoosecarList() {
		// Returned as null if the query throws SQLException.
		List<ChooseCarBean> strings = null;
		QueryBuilder<ChooseCarBean, ?> queryBuilder = getRuntimeExceptionDao(
				ChooseCarBean.class).queryBuilder();
		queryBuilder.orderBy("index_letter", true);
		try {
			strings = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return strings;
	}

	/**
	 * 插入一条数据
	 * 
	 * @param table
	 *            表名
	 * @param values
	 *            数据
	 */
	public long insertTotable(String table, ContentValues values) {
		// Writes to whatever table is passed, not only choose_car, and returns the new row id, or
		// -1 on error.
		return sqLiteDatabase.insert(table, null, values);
	}

	// 清空表格
	public void clearTable() {
		sqLiteDatabase.delete(DBUtils.TB_CHOOSE_CAR, null, null);
	}

}
