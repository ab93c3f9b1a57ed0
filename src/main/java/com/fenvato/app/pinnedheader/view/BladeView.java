/*
 * Draws the letters A to Z in equal vertical cells and maps touches onto them. onTouchEvent turns
 * the touch height into a cell index, stores it in choose, redraws that letter red and tells the
 * listener. Lifting or cancelling clears the mark through reSet.
 */
package com.fenvato.app.pinnedheader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A-Z letter bar: touching or sliding over a letter reports it.
 */
public class BladeView extends View {

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private OnItemClickListener mOnItemClickListener;
	/**
	 * -1 means no letter; otherwise it is an index into LETTERS.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Clears the touched letter and its highlight.
	 */
	public void reSet() {
		choose = -1;
		setBackgroundColor(Color.TRANSPARENT);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = LETTERS.length();
		// Example: a height of 520 gives cells of 20 px.
		float cell = (float) getHeight() / count;
		// The text fits the smaller of cell height and view width, so a narrow bar shrinks the
		// letters.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			// The baseline sits a fifth of a cell above the cell's bottom; with 20 px cells, A is
			// drawn at y 16.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: y 130 in a 520 px view gives 130 / 520 * 26 = 6.5, truncated to 6, the letter
		// G. An index below 0 or of 26 or more comes from a touch beyond the view and is dropped
		// below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(0x22000000);
			// Only a change of letter is reported, so sliding within one cell fires once.
			if (index != choose && index >= 0 && index < LETTERS.length()) {
				choose = index;
				invalidate();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(LETTERS.substring(index, index + 1));
				}
			}
			// Returning true on down keeps the following move and up events coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			reSet();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
