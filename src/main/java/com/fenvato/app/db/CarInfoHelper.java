/*
 * Keeps the recent car-search history in the car_info_historical_base_ai table. Rows are written
 * through the writable database opened once in the constructor, read back newest first through the
 * ORMLite DAO for ArrBean, and removed one id at a time or all at once.
 */
package com.fenvato.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.stmt.QueryBuilder;
import com.fenvato.app.bean.CarSearchList.ContentBean.ArrBean;

import java.sql.SQLException;
import java.util.List;

/**
 * 历史搜索车型
 */
public class CarInfoHelper extends DBHelper {
	private SQLiteDatabase sqLiteDatabase;

	public CarInfoHelper(Context context) {
		super(context);
		sqLiteDatabase = getWritableDatabase();
	}

	/**
	 * 查找该表，按_id降序排列,只返回10条最新记录
	 */
	public List<ArrBean> findChoosecarList() {
		// Stays null when the query throws SQLException, so callers get null rather than an empty
		// list.
		List<ArrBean> strings = null;
		QueryBuilder<ArrBean, ?> queryBuilder = getRuntimeExceptionDao(
				ArrBean.class).queryBuilder();
		queryBuilder.orderBy("_id", false);
		queryBuilder.limit(10);
		try {
			strings = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return strings;
	}

	public long insertTotable(String map_name, ContentValues values) {
		// Removes any earlier row with this id first, so a repeated search whose values carry the
		// same id is stored only once.
		deleteTable(map_name);
		return sqLiteDatabase.insert(DBUtils.TB_CHOOSE_CAR_INFO, null, values);
	}

	public void deleteTable(String id) {
		// "id=null" never matches a row, so a null id deletes nothing
		if (id == null) {
			return;
		}
		sqLiteDatabase.delete(DBUtils.TB_CHOOSE_CAR_INFO, "id=?", new String[] { id });
	}

	public void clearTable() {
		sqLiteDatabase.delete(DBUtils.TB_CHOOSE_CAR_INFO, null, null);
	}

	/**
	 * Deletes the history rows of the given ids.
	 */
	public void clearTableIds(List<String> car_ids) {
		for (String id : car_ids) {
			deleteTable(id);
		}
	}
}
