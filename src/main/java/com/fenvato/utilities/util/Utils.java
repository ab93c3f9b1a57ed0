/*
 * Static helpers that reach system services and resources through BaseApplication.application, so
 * every call needs that field set; the keyboard calls go to the InputMethodManager with all flags
 * at 0.
 */
package com.fenvato.utilities.util;

import android.content.Context;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.fenvato.utilities.base.BaseApplication;

public class Utils {

	private static InputMethodManager getInputManager() {
		return (InputMethodManager) BaseApplication.application.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void closeSoftKeyboard(IBinder token) {
		getInputManager().hideSoftInputFromWindow(token, 0);
	}

	public static void toggleSoftKeyobard(IBinder token) {
		getInputManager().toggleSoftInputFromWindow(token, 0, 0);
	}

	public static void toggleSoftKeyobard() {
		getInputManager().toggleSoftInput(0, 0);
	}

	/**
	 * 设置view及其所有子view的选中状态
	 */
	public static void setViewSelected(View view, boolean selected) {
		// Marks the view before its children and walks the whole tree depth first, e.g. a layout
		// with two TextView children sets three views.
		view.setSelected(selected);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setViewSelected(group.getChildAt(i), selected);
			}
		}
	}

	public static int getColor(int colorRes) {
		return ContextCompat.getColor(BaseApplication.application, colorRes);
	}
}
