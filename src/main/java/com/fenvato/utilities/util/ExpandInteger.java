/*
 * Parses integers that may contain thousands commas, so "1,234" gives 1234; empty or null gives 0,
 * and parseIntcatch also returns 0 on malformed input.
 */
package com.fenvato.utilities.util;

import android.text.TextUtils;

public class ExpandInteger {
	public static int parseInt(String strInt) {
		if (TextUtils.isEmpty(strInt)) {
			return 0;
		} else {
			return Integer.parseInt(strInt.replaceAll(",", ""));
		}
	}
	public static int parseIntcatch(String strInt) {
		try {
			if (TextUtils.isEmpty(strInt)) {
				return 0;
			} else {
				return Integer.parseInt(strInt.replaceAll(",", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
