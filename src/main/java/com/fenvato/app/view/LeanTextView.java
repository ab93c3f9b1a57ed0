/*
 * Draws the normal TextView content on a canvas rotated 45 degrees counter-clockwise about the
 * view's centre.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A corner sign whose text is drawn tilted by 45 degrees.
 */
public class LeanTextView extends TextView {

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the rotation from affecting anything drawn after this view.
        canvas.save();
        canvas.rotate(-45, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
