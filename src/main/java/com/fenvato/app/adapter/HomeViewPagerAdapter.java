package com.fenvato.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over prebuilt views. Every page is rebuilt on notifyDataSetChanged, so views removed from
 * the list leave the pager.
 */
public class HomeViewPagerAdapter extends PagerAdapter {

	List<View> viewLists;

	public HomeViewPagerAdapter(List<View> lists) {
		viewLists = lists;
	}

	@Override
	public int getCount() {
		return viewLists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged drop and re-add every page, at the cost of
		// rebuilding them all.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewLists.get(position);
		// Each view must have no parent here, or addView throws.
		container.addView(view);
		return view;
	}
}
