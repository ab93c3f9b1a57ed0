/*
 * Holds one eagerly created shared instance whose showToast passes the message to ToastUtil.show.
 */
package com.fenvato.app.util;

import com.fenvato.utilities.util.ToastUtil;

/**
 * Toast
 */
public class T {

	private static T instance = new T();

	public static T getInstance() {
		return instance;
	}

	public void showToast(String msg) {
		ToastUtil.show(msg);
	}
}
