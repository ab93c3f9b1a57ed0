/*
 * Static helpers that build countdown text and turn null text into empty text.
 */
package com.fenvato.app.util;

import android.text.TextUtils;

public class UtilBase {
    /**
     * 倒计时
     */
    public static String formatTime(long times) {
        // Splits milliseconds into days, hours, minutes and seconds; for example, 90061000 gives
        // 1天1时 1分 1秒.
        long days = times / (1000 * 60 * 60 * 24);
        long hours = (times % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (times % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (times % (1000 * 60)) / 1000;
        return "" + days + "天" + hours + "时 " + minutes + "分 " + seconds + "秒 ";
    }

    /**
     * Returns "" for null or empty input, and the input unchanged otherwise.
     */
    public static String isEmpty(String content) {
        return TextUtils.isEmpty(content) ? "" : content;
    }
}
