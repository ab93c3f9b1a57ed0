/*
 * A FrameLayout that places its children left to right and wraps them onto new rows. onMeasure
 * estimates the height needed by adding row heights. onLayout positions each child at its measured
 * size, starting a new row when the child would pass the right edge. The one-argument addView
 * gives each child 8dp left and top margins.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvato.utilities.util.ScreenUtil;

public class ColorContainerView extends FrameLayout {
  
  public ColorContainerView(Context context) {
    super(context);
  }
  
  public ColorContainerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The width available for a row inside the padding.
    int specWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    int specHeight = getPaddingBottom() + getPaddingTop();
    int tempWidth = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      LayoutParams lp = (LayoutParams) childView.getLayoutParams();
      // Children are measured with no constraint, so each reports its natural size whatever this
      // view's width.
      childView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
      // The first child's height opens the first row; later rows are added only when a child
      // wraps.
      if (i == 0) {
        specHeight += childView.getMeasuredHeight() + lp.topMargin
            + lp.bottomMargin;
      }
      // Worked example: specWidth 300, children 100 wide with 8px side margins; tempWidth goes 0,
      // 108, 216, then the fourth gives 100 + 216 = 316 >= 300, so it wraps, adds its height and
      // resets tempWidth to 108. A row's height comes from the child that starts it.
      if ((childView.getMeasuredWidth() + tempWidth) >= specWidth) {
        // tempWidth 0 means this child is first on a row already counted, such as a first child
        // wider than the row.
        if(tempWidth != 0) {
          specHeight += childView.getMeasuredHeight() + lp.topMargin
              + lp.bottomMargin;
        }
        tempWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      } else {
        tempWidth += childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      }
    }
    
    // Only ever grows the height; a smaller estimate keeps the size from super.onMeasure.
    if (specHeight >= getMeasuredHeight()) {
      setMeasuredDimension(getMeasuredWidth(), specHeight);
    }
    
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int specTop = 0;
    specTop += getPaddingTop();
    // Children are laid out in this view's own frame: from 0 to its width r - l.
    int specLeft = 0;
    specLeft += getPaddingLeft();
    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      LayoutParams lp = (LayoutParams) childView.getLayoutParams();
      int left = specLeft + lp.leftMargin;
      int top = specTop + lp.topMargin;
      // A child that would pass the right edge moves to a new row, unless it is already at the
      // start of a row.
      if ((left + childView.getMeasuredWidth() + lp.leftMargin) > r - l) {
        if (specLeft != getPaddingLeft()) {
          specTop += lp.topMargin + childView.getMeasuredHeight() + lp.bottomMargin;
          top = specTop + lp.topMargin;
        }
        specLeft = getPaddingLeft();
        left = specLeft + lp.leftMargin;
      }
      int right = left + childView.getMeasuredWidth();
      // A child still wider than the space left is cut to end at the right edge minus its margin,
      // and the next child starts a new row.
      if ((right + lp.rightMargin) > r - l) {
        right = r - l - lp.rightMargin;
        specLeft = getPaddingLeft();
        specTop += lp.topMargin + childView.getMeasuredHeight() + lp.bottomMargin;
      } else {
        specLeft = right + lp.rightMargin;
      }
      childView.layout(left, top , right, top + childView.getMeasuredHeight());
    }
  }
  
  @Override
  public void addView(View child) {
    super.addView(child);
    LayoutParams lp = (LayoutParams) child.getLayoutParams();
    // Margins are overwritten with 8dp in pixels on each add; only this one-argument addView
    // applies them.
    lp.leftMargin = lp.topMargin = ScreenUtil.dipToPx(8);
  }
}
