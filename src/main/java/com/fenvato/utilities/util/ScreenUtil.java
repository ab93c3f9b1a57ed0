/*
 * Converts dp to pixels, rounding by adding 0.5 before truncating, and reads the screen size from
 * display metrics.
 */
package com.fenvato.utilities.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

	public static int dipToPx(Context context, float dip) {
		// Example: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(float dip) {
		// System resources give the device density without needing a Context.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
