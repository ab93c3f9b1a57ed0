package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** Stand-in for the Zhuge analytics SDK's ZhugeSDK: logs the events, sends nothing. */
public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK instance = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        Log.d(TAG, "init");
    }

    public void flush(Context context) {
        Log.d(TAG, "flush");
    }

    public void track(Context context, String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + " " + properties);
    }
}
