/*
 * Parses integers after stripping commas, giving 0 for null or empty strings.
 */
package com.fenvato.utilities.util;

import android.text.TextUtils;

/**
 * 类似于Integer.parseInt()方法,自动过滤逗号
 */
public class Integer {
	public static int parseInt(String s) {
		// "1,234" becomes 1234; malformed or out-of-range text throws NumberFormatException.
		return TextUtils.isEmpty(s) ? 0 : java.lang.Integer.parseInt(s.replaceAll(",", ""));
	}

	public static int parseIntcatch(String s) {
		int result = 0;
		try {
			if (!TextUtils.isEmpty(s))
				result = java.lang.Integer.parseInt(s.replaceAll(",", ""));
		} catch (Exception e) {
			// Failures are only logged, so the caller gets 0.
			e.printStackTrace();
		}
		return result;

	}
}
