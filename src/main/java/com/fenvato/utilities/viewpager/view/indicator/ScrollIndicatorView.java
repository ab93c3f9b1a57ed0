/*
 * Lays tabs side by side in a LinearLayout inside a horizontal scroll view, each with zero width
 * and weight 1 so they split the row evenly. setCurrentItem is where selection changes: it marks
 * each tab, lets the text listener colour it, scrolls the chosen tab towards the centre and
 * redraws, after which dispatchDraw paints the ColorBar beneath that tab.
 */
package com.fenvato.utilities.viewpager.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fenvato.utilities.viewpager.view.indicator.slidebar.ColorBar;
import com.fenvato.utilities.viewpager.view.indicator.transition.OnTransitionTextListener;

/**
 * A row of tabs sharing the width, with a bar under the selected one.
 */
public class ScrollIndicatorView extends HorizontalScrollView {

	ViewPager viewPager;
	private LinearLayout tabs;
	private ColorBar scrollBar;
	private OnTransitionTextListener onTransitionListener;
	private int currentItem;
	private Paint paint = new Paint();

	public ScrollIndicatorView(Context context) {
		this(context, null);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to at least the view's width, so the weights have
		// width to share.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ColorBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		this.onTransitionListener = listener;
		// Reapplies the current selection so tabs already added get their colours at once.
		setCurrentItem(currentItem);
	}

	void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
		tabs.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = adapter.getViewForTab(i, null, tabs);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(position, false);
					}
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Clamps the kept selection to the new tab count: with 3 tabs a selection of 5 becomes 2,
		// and with no tabs it becomes 0.
		setCurrentItem(Math.min(currentItem, Math.max(tabs.getChildCount() - 1, 0)));
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		currentItem = item;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			tab.setSelected(i == item);
			if (onTransitionListener != null) {
				onTransitionListener.onTransition(tab, i == item);
			}
		}
		View tab = tabs.getChildAt(item);
		if (tab != null) {
			// Centres the tab: left 300, view width 360, tab width 120 gives 300 - (360 - 120) / 2
			// = 180.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The bar is drawn after the children so it lies on top of the tabs' bottom edge.
		super.dispatchDraw(canvas);
		View tab = tabs.getChildAt(currentItem);
		if (scrollBar != null && tab != null) {
			paint.setColor(scrollBar.getColor());
			canvas.drawRect(tab.getLeft(), getHeight() - scrollBar.getHeight(), tab.getRight(), getHeight(), paint);
		}
	}
}
