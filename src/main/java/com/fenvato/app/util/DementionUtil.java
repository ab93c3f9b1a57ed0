/*
 * Converts between dp and pixels using the display density.
 */
package com.fenvato.app.util;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DementionUtil {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, cast to 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidthInDp(Context context) {
		return (int) (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density);
	}
}
