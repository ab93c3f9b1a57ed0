package com.fenvato.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

	private static final String LAST_SHOW_DAY = "focus_last_show_day";

	/**
	 * True on the first call of each day (the day is stored), false on later calls that day.
	 */
	public static boolean isSameDayOfMillis() {
		// Formatted in the device's time zone, so the day turns over at local midnight.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		FenvatoConfig config = FenvatoConfig.getInstance();
		if (today.equals(config.getStringInfoFromLocal(LAST_SHOW_DAY, ""))) {
			return false;
		}
		// Stored before returning true, so the same day never returns true twice.
		config.saveStringInfoToLocal(LAST_SHOW_DAY, today);
		return true;
	}
}
