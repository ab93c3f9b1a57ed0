package com.fenvato.utilities.viewpager.view.indicator.slidebar;

import android.content.Context;

/**
 * The bar drawn under the selected tab: a colour and a height in pixels.
 */
public class ColorBar {

	private int color;
	/**
	 * In pixels, drawn up from the strip's bottom edge.
	 */
	private int height;

	public ColorBar(Context context, int color, int height) {
		this.color = color;
		this.height = height;
	}

	public int getColor() {
		return color;
	}

	public int getHeight() {
		return height;
	}
}
