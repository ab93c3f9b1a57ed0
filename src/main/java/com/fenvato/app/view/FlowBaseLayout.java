/*
 * Measures every child with its margins, then runs one shared walk, flow, which computes the
 * stacked row height for onMeasure and also places children in onLayout, so both steps break rows
 * in the same places. Gaps between children and between rows come from horizontalSpacing and
 * verticalSpacing, which stay 0 unless a subclass sets them. The layout-params overrides give
 * every child MarginLayoutParams, which flow casts to.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows, starting a new row when the next child does not
 * fit, and takes the height of all rows. Child margins are kept.
 */
public class FlowBaseLayout extends ViewGroup {

    protected int horizontalSpacing;
    protected int verticalSpacing;

    public FlowBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is taken from the spec as given, and the summed row height is then limited by the
        // height spec through resolveSize.
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same walk that measured is used here with this view's own width, so children land in
        // the rows the height was computed for.
        flow(r - l, true);
    }

    /**
     * Walks the visible children row by row within width, placing them when layout is set, and
     * returns the height the rows take.
     */
    private int flow(int width, boolean layout) {
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // This cast holds because the layout-params overrides below make every child carry
            // MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first child of a row never wraps, so a child wider than the row still gets a row
            // of its own. Example: width 300, no padding, spacing 10, children 120 wide: x goes 0,
            // then 130, then 260, and 260+120 > 300 starts a new row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            if (layout) {
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row's top plus its height plus bottom padding; with no visible children this is
        // top plus bottom padding.
        return y + rowHeight + getPaddingBottom();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
