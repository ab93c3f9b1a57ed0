package com.fenvato.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A flow layout with set gaps between children in a row and between rows.
 */
public class FlowLayout extends FlowBaseLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values are pixels; requestLayout reruns measure and layout so the new gaps take effect.
     */
    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }
}
