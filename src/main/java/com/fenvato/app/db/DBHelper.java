/*
 * ORMLite open helper for the app database, named and versioned by DBUtils. onCreate creates each
 * entity table listed in TABLES if it is absent, and onUpgrade simply runs onCreate again.
 */
package com.fenvato.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.bean.ChooseCarBean;
import com.fenvato.app.bean.HistoryBean;
import com.fenvato.app.bean.LogBean;
import com.fenvato.app.bean.TradingThumbsBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 应用数据库, 表由ORMLite按实体创建
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Adding an entity here covers new installs. An existing install gets the new table on its
	 * next onUpgrade, which SQLiteOpenHelper runs only after DBUtils.DB_VERSION is raised.
	 */
	private static final Class<?>[] TABLES = { HistoryBean.class, ChooseCarBean.class,
			CarSearchList.ContentBean.ArrBean.class, TradingThumbsBean.class, LogBean.class };

	public DBHelper(Context context) {
		super(context, DBUtils.DB_NAME, null, DBUtils.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			// The overridden method cannot throw the checked SQLException, so it is wrapped; a
			// failed create ends the database open with this exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tables missing from an older version are added; stored rows stay.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// createTableIfNotExists skips tables that already exist, so fields added to an existing
		// entity do not reach its stored table here.
		onCreate(database, connectionSource);
	}
}
