/*
 * Finds the first TextView in a tab, either the tab itself or depth first through its children,
 * and gives it one of the two colours that setColorId fetched.
 */
package com.fenvato.utilities.viewpager.view.indicator.transition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Colours a tab's text by whether the tab is selected.
 */
public class OnTransitionTextListener {

	private int selectColor;
	private int unSelectColor;

	public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
		// Colours are resolved once here; until this call both are 0, which as a colour is fully
		// transparent.
		selectColor = context.getResources().getColor(selectColorId);
		unSelectColor = context.getResources().getColor(unSelectColorId);
		return this;
	}

	public void onTransition(View tabItemView, boolean selected) {
		TextView textView = getTextView(tabItemView);
		if (textView != null) {
			textView.setTextColor(selected ? selectColor : unSelectColor);
		}
	}

	private TextView getTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView textView = getTextView(group.getChildAt(i));
				if (textView != null) {
					return textView;
				}
			}
		}
		// A tab with no TextView yields null, and onTransition then leaves it unchanged.
		return null;
	}
}
