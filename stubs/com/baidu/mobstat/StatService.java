package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

/** Stand-in for the Baidu Mobile Statistics SDK's StatService: logs the calls, sends nothing. */
public class StatService {
    private static final String TAG = "StatService";

    public static void setAppKey(String appKey) {
        Log.d(TAG, "setAppKey " + appKey);
    }

    public static void setAppChannel(Context context, String channel, boolean save) {
        Log.d(TAG, "setAppChannel " + channel);
    }

    public static void setDebugOn(boolean on) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    /**
     * Ignores the strategy and interval, unlike the real SDK, which schedules its log uploads by
     * them.
     */
    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval) {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Fragment fragment) {
        Log.d(TAG, "onResume " + fragment.getClass().getSimpleName());
    }

    public static void onPause(Fragment fragment) {
        Log.d(TAG, "onPause " + fragment.getClass().getSimpleName());
    }
}
