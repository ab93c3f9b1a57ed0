package com.fenvato.app.push;

import android.util.Log;

/**
 * 推送入口. No push service is built in, so starting it only logs.
 */
public class Push {

	public static void start() {
		// The call does nothing beyond this debug log line.
		Log.d("Push", "push service not configured");
	}
}
