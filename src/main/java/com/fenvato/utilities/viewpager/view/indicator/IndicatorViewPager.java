/*
 * Keeps a ScrollIndicatorView and a ViewPager on the same position. The constructor hands the
 * pager to the indicator, whose tab clicks turn the pager, and listens for page selection so
 * select can move the indicator. setAdapter gives one adapter to both, so the tab and page counts
 * come from the same getCount, and the page-change listener only hears real changes.
 */
package com.fenvato.utilities.viewpager.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ties a tab strip to a ViewPager: a tab tap turns the page, a page turn selects its tab.
 */
public class IndicatorViewPager {

	public interface OnIndicatorPageChangeListener {
		void onIndicatorPageChange(int preItem, int currentItem);
	}

	/**
	 * Gives both the tab views and the page fragments.
	 */
	public static abstract class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter {

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		@Override
		public Fragment getItem(int position) {
			return getFragmentForPage(position);
		}
	}

	private ScrollIndicatorView indicatorView;
	private ViewPager viewPager;
	private OnIndicatorPageChangeListener onIndicatorPageChangeListener;

	public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager) {
		this.indicatorView = indicator;
		this.viewPager = viewPager;
		// The indicator's tab clicks check this field for null, so without it tapping a tab would
		// not turn the page.
		indicator.viewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	private void select(int position) {
		int preItem = indicatorView.getCurrentItem();
		indicatorView.setCurrentItem(position);
		// e.g. moving from tab 0 to tab 2 reports (0, 2); selecting the tab already current
		// reports nothing.
		if (onIndicatorPageChangeListener != null && preItem != position) {
			onIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
		}
	}

	public void setPageOffscreenLimit(int limit) {
		viewPager.setOffscreenPageLimit(limit);
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		indicatorView.setAdapter(adapter);
		viewPager.setAdapter(adapter);
	}

	public void setCurrentItem(int item, boolean anim) {
		// If the pager's item changes, it calls onPageSelected and so select first; the direct
		// select then finds no change and stays silent, but it still updates the indicator when
		// the pager was already on that item.
		viewPager.setCurrentItem(item, anim);
		select(item);
	}

	public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
		this.onIndicatorPageChangeListener = listener;
	}
}
