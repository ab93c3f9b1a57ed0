package com.fenvato.app.db;

/**
 * 这是一个数据库工具类,存储数据库名字，表名及版本
 */
public class DBUtils {

	/**
	 * Changing this name makes the app open a new, empty database file.
	 */
	public static final String DB_NAME = "fenvato.db";

	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs.
	 */
	public static final int DB_VERSION = 4;

	/**
	 * Table of Car
	 */
	public static final String TB_CARS = "cars";

	/**
	 * Table of log message
	 */
	public static final String TB_LOG = "log";

	/**
	 * Table of trading room thumbs up list.
	 */
	public static final String TB_TRADING_THUMBS = "trading_thumbs";

	/**
	 * Table of group room thumbs up list.
	 */
	public static final String TB_TUAN_THUMBS = "tuan_thumbs";

	/**
	 * used to store the car chosen
	 */
	public static final String TB_CHOOSE_CAR = "choose_car";

	/**
	 * used to store the car texts historical
	 */
	public static final String TB_CHOOSE_CAR_INFO = "car_info_historical_base_ai";

	public static final String TB_BARGAIN_ENTER = "bargain_enter_log";

}
