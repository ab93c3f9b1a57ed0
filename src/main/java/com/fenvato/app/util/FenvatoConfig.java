/*
 * Key-value store for app settings in the fenvato_config SharedPreferences file, reached through
 * one shared instance. Each getter reads a key and returns the given default when the key is
 * absent. Each setter writes with apply, which updates memory at once and writes to disk in the
 * background. The static context must be set before the first read or write, because sp() uses it
 * on every call.
 */
package com.fenvato.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置, 保存在SharedPreferences中
 */
public class FenvatoConfig {

	/**
	 * Each constant is a preference key; renaming one loses whatever was saved under the old name.
	 */
	public static final String IS_LOGIN = "is_login";
	public static final String IS_FIRST_USE = "is_first_use";
	public static final String CURRENT_CITY_CODE_FENVATO = "current_city_code_fenvato";
	public static final String CURRENT_CITY_CODE_BAIDU = "current_city_code_baidu";
	public static final String CURRENT_CITY_NAME = "current_city_name";
	public static final String CURRENT_TAKE_CAR_AREA = "current_take_car_area";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String ME_RED_DOT = "me_red_dot";
	public static final String MINE_TUAN_RED_DOT = "mine_tuan_red_dot";
	public static final String MINE_WANT_RED_DOT = "mine_want_red_dot";
	public static final String MINE_QUESTION_RED_DOT = "mine_question_red_dot";
	public static final String H5_HOST = "h5_host";
	public static final String SESSION_KEY = "session_key";
	public static final String MCU_ID = "mcu_id";
	public static final String TOKEN_ID = "token_id";
	public static final String PUSH_HOME_MYQUESTION_LIST = "push_home_myquestion_list";
	public static final String PUSH_HOME_IWANTBUY_LIST = "push_home_iwantbuy_list";
	public static final String PUSH_HOME_BARGAIN_ID = "push_home_bargain_id";
	public static final String PUSH_BRAND_ID = "push_brand_id";
	public static final String PUSH_MYBARGAIN_URL = "push_mybargain_url";
	public static final String FREE_CALL_COUNT = "free_call_count";
	// 后接次数, 每次免费通话一个key
	public static final String FREE_CALL_COUNT_AND_TIME = "free_call_count_and_time_";
	public static final String THUMBS_PRESS = "thumbs_press";

	private static final String NAME = "fenvato_config";

	// 在第一次getInstance前由Application设置
	public static Context context;

	/**
	 * Holds no values of its own; every value lives in the preferences file.
	 */
	private static FenvatoConfig instance;

	// 每次按当前context取, Application重建后也读到它的配置
	private SharedPreferences sp() {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that threads racing on the first call still get a single instance.
	 */
	public static synchronized FenvatoConfig getInstance() {
		if (instance == null) {
			instance = new FenvatoConfig();
		}
		return instance;
	}

	public String getStringInfoFromLocal(String key, String def) {
		return sp().getString(key, def);
	}

	public void saveStringInfoToLocal(String key, String value) {
		// apply reports no failure, but a read right after it sees the new value because the
		// in-memory copy is updated first.
		sp().edit().putString(key, value).apply();
	}

	public boolean getBooleanInfoFromLocal(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	public void saveBooleanInfoToLocal(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	public int getIntInfoFromLocal(String key, int def) {
		// Reading a key that was stored as another type throws ClassCastException, so each key
		// must be saved and read with the same type.
		return sp().getInt(key, def);
	}

	public void saveIntInfoToLocal(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}
}
