/*
 * Feeds a ViewPager with fragments in the order addFragment received them. Position n returns the
 * nth added fragment, and the page count is the number of fragments added.
 */
package com.fenvato.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pages added in tab order.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	/**
	 * A fragment's index in this list is its page position.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
