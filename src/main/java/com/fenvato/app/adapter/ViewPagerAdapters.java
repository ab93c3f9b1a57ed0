/*
 * Supplies three tab pages, 问答, 资讯 and 百科. Each page is a WebFragment whose arguments carry its
 * position and the URL at that index of the array given to setInfo. Each created fragment gets
 * setPageInfo and is appended to fragments, which setNewUrl, reSetWebInfo and getCurrentItem read
 * later. getItemPosition returns POSITION_NONE, so on notifyDataSetChanged the pager treats every
 * page as removed.
 */
package com.fenvato.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.fragment.WebFragment;
import com.fenvato.utilities.viewpager.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化页面所有fragment
 */
public class ViewPagerAdapters extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

	private String[] names = {"问答","资讯","百科"};
	/**
	 * Must be set through setInfo, with at least three entries, before any page is created,
	 * because getFragmentForPage reads urls[position].
	 */
	private String[] urls = null;
	
	private Activity mContext;
	/**
	 * Grows by one on each getFragmentForPage call and is never trimmed, so its indexes follow
	 * creation order, not page position.
	 */
	private List<WebFragment> fragments;
	
	public ViewPagerAdapters(FragmentManager fragmentManager, Activity mContext) {
		super(fragmentManager);
		this.mContext = mContext;
		
		fragments = new ArrayList<WebFragment>();
	}
	
	@Override
	public int getCount() {
		return names.length;
	}
	
	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_top_product, container, false);
		}
		ImageView lineView = (ImageView) convertView.findViewById(R.id.indicator_imageview);
		TextView textView = (TextView) convertView.findViewById(R.id.indicator_textview);
		// The modulo keeps the label index within names.
		textView.setText(names[position % names.length]);
		// The indicator line image is hidden on every tab.
		lineView.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		WebFragment f = new WebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("position", String.valueOf(position));
		bundle.putString("url", urls[position]);
		f.setArguments(bundle);
		f.setPageInfo(mContext,true);
		// Kept so later calls can reach this fragment through its index in creation order.
		fragments.add(f);
		return f;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// getItemPosition和notifyDataSetChanged两个方法配合使用，通知viewpager更新新数据。
		return PagerAdapter.POSITION_NONE;
	}


	public void setInfo (String[] url) {
		this.urls = url;
	}

	/**
	 * Indexes fragments by creation order, which equals the page position only when pages 0, 1 and
	 * 2 were first created in that order.
	 */
	public void setNewUrl(int position, String url) {
		WebFragment fragment = fragments.get(position);
		fragment.reLoadNewUrl(url);
	}

	/**
	 * Reapplies setPageInfo with this adapter's activity to every fragment created so far.
	 */
	public void reSetWebInfo() {
		if (fragments != null && !fragments.isEmpty()) {
			for (WebFragment f : fragments) {
				f.setPageInfo(mContext,true);
			}
		}
	}

	/**
	 * Returns null only before any fragment exists; otherwise it indexes by creation order, like
	 * setNewUrl.
	 */
	public WebFragment getCurrentItem(int position) {
		return fragments != null && !fragments.isEmpty() ? fragments.get(position):null;
	}
	/**
	 * Returns a copy of original in which characters start to end-1 take a fixed color.
	 * SPAN_EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge uncolored.
	 */
	private SpannedString getSpannableString(String original, int start,
			int end) {
		SpannableString ss = new SpannableString(original);
		ss.setSpan(new ForegroundColorSpan(Color
				.parseColor("#dd403b")), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return new SpannedString(ss);
	}
}
