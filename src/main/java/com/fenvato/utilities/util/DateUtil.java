/*
 * Turns dates into short Chinese display strings and counts the days to a date string.
 * getOffSetString sorts elapsed seconds into just now, minutes, hours, days, 30-day months and
 * 360-day years. getSpecialDateString labels today and yesterday before using a format.
 * timeBetween parses a yyyy/MM/dd string and counts whole days from today's midnight.
 */
package com.fenvato.utilities.util;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * 根据api的格式 处理时间距离 例如3分钟前
	 * 
	 * @param date
	 * @return
	 */
	public static String getOffSetString(Date date) {
		Date today = new Date();
		// Whole seconds; the later divisions are integer ones, so 7,500 s gives 7500/3600 = 2
		// hours ago and 40 days (3,456,000 s) gives 1 month ago.
		long offset = (today.getTime() - date.getTime()) / 1000;
		if (offset < 60) {// 60s
			return "刚刚";
		} else if (Math.floor(offset / 60) < 60) {// 60 min
			return (int) Math.floor(offset / 60) + "分钟前";
		} else if (Math.floor(offset / 3600) < 24) {// 24 h
			return (int) Math.floor(offset / 3600) + "小时前";
		} else if (Math.floor(offset / 86400) < 30) {// 30 day
			return (int) Math.floor(offset / 86400) + "天前";
		} else if (Math.floor(offset / 2592000) < 12) {// 12 month
			return (int) Math.floor(offset / 2592000) + "月前";
		} else {// year
			// A year counts as 360 days (31,104,000 s), twelve of the 30-day months above.
			return (int) Math.floor(offset / 31104000) + "年前";
		}

	}

	public static String getSpecialDateString(Date date,
			SimpleDateFormat dateFormat) {
		if (date == null) {
			return null;
		}
		if (DateUtils.isToday(date.getTime())) {
			return "今天";
		}
		// 昨天
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// 判断 是不是昨天
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		boolean isYesterday = yesterday.get(Calendar.YEAR) == day
				.get(Calendar.YEAR)
				&& yesterday.get(Calendar.MONTH) == day.get(Calendar.MONTH)
				&& yesterday.get(Calendar.DAY_OF_MONTH) == day
						.get(Calendar.DAY_OF_MONTH);
		if (isYesterday) {
			return "昨天";
		}
		if (dateFormat != null) {
			return dateFormat.format(date);
		}
		// Without a format, older dates come out as yyyy-MM-dd.
		return DateFormat.format("yyyy-MM-dd", date)
				.toString();
	}
	public static int timeBetween(String time) throws ParseException {
		if (TextUtils.isEmpty(time)) {
			return -1;
		}
		Date today = new Date();
		// Hours, minutes, seconds and milliseconds are cleared, so the division gives whole days.
		today.setHours(0);
		today.setMinutes(0);
		today.setSeconds(0);
		// Drops leftover milliseconds so today sits exactly at midnight.
		today.setTime(today.getTime() / 1000 * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");  
		Date d1 = sdf.parse(time);
		
		// A date two days ahead gives 2 and past dates give negative counts.
		long between_days = (d1.getTime() - today.getTime()) /(1000*3600*24);
		return ExpandInteger.parseInt(String.valueOf(between_days));
		
	}

}
