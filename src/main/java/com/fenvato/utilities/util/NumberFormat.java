/*
 * Groups whole numbers by thousands.
 */
package com.fenvato.utilities.util;

import java.text.DecimalFormat;

/**
 * 价格格式化 12345678 -> 12,345,678
 */
public class NumberFormat {

	public static String format(long number) {
		return new DecimalFormat(",###").format(number);
	}

	/**
	 * 不是数字时原样返回
	 */
	public static String format(String number) {
		try {
			// The cast truncates toward zero, so "1234.9" gives "1,234"; non-numbers and null come
			// back unchanged.
			return format((long) Double.parseDouble(number));
		} catch (Exception e) {
			return number;
		}
	}
}
