/*
 * Builds one tab per entry in names, defaulting to 全部, 按品牌查找 and 历史对比. Each tab gets a new
 * WebFragment whose arguments carry its position and the URL at that index. setInfo fills the URL
 * array from a ConstationUrlBean and must run before pages are created. As with ViewPagerAdapters,
 * POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged.
 */
package com.fenvato.app.adapter;

import android.content.Context;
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
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.ConstationBean;
import com.fenvato.app.fragment.WebFragment;
import com.fenvato.utilities.viewpager.view.indicator.IndicatorViewPager;

/**
 * 初始化页面所有fragment
 */
public class ViewPagerUpdateAdapters extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

	private String[] names = {"全部","按品牌查找","历史对比"};
	/**
	 * Null until setInfo runs; getFragmentForPage indexes it by page position.
	 */
	private String[] urls = null;
	
	private Context mContext;
	
	public ViewPagerUpdateAdapters(FragmentManager fragmentManager, Context mContext) {
		super(fragmentManager);
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return names.length;
	}
	
	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_top_update, container, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.indicator_textview);
		// The modulo keeps the label index within names.
		textView.setText(names[position % names.length]);
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		
		// Unlike ViewPagerAdapters, the fragment is neither kept in a list nor given setPageInfo.
		WebFragment f = new WebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("position", String.valueOf(position));
		bundle.putString("url", urls[position]);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// getItemPosition和notifyDataSetChanged两个方法配合使用，通知viewpager更新新数据。
		return PagerAdapter.POSITION_NONE;
	}


	/**
	 * Page 0 gets answer_url, page 1 news_url and page 2 encyclopedias_url. The array always has
	 * exactly three entries, so names should not hold more.
	 */
	public void setInfo (ConstationBean.ConstationUrlBean bean) {
		urls = new String[] {
				bean.answer_url,bean.news_url,bean.encyclopedias_url,
		};
	}

	/**
	 * getCount follows this array, so its length sets the number of tabs and pages, each of which
	 * needs a URL at its index.
	 */
	public void setNames(String[] names) {
		this.names = names;
	}

	/**
	 * Returns a copy of original in which characters start to end-1 take a fixed color. Text later
	 * inserted at either edge stays uncolored.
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
