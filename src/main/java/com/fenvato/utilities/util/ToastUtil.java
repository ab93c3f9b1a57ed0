/*
 * Shows one short toast at a time through the application context.
 */
package com.fenvato.utilities.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenvato.utilities.base.BaseApplication;

/**
 * 全局toast
 */
public class ToastUtil {

	private static Toast toast;

	public static void show(String msg) {
		if (TextUtils.isEmpty(msg) || BaseApplication.application == null) {
			return;
		}
		// Cancelling first makes a new message replace the visible one rather than queue behind
		// it.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(BaseApplication.application, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
