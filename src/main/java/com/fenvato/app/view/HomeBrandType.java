/*
 * Shows a grid of brands that, past nine entries, can switch between a collapsed grid and an
 * expanded grid. setBrandData hides the whole block for null or empty input. Otherwise it fills
 * one or two ShopGridView grids from the inflated layout through adapters. Taps on brand cells
 * reach the CallBack given to setCallBack, which is read at tap time, so it can be set before or
 * after the data. The two adapters' own callbacks swap which grid is visible.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvato.app.R;
import com.fenvato.app.adapter.HomeCarMoreTypeAdapter;
import com.fenvato.app.adapter.HomeCarTypeAdapter;
import com.fenvato.app.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

public class HomeBrandType extends LinearLayout {
	/**
	 * Container of both grids; its visibility is what an empty list hides.
	 */
	private FrameLayout flowBaseLayout;

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	private CallBack callBack;

	public interface CallBack {
		void onTypeClck(HomeBean.ContentBean.BrandListBean model);
	}

	public HomeBrandType(Context context) {
		this(context, null);
	}

	public HomeBrandType(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeBrandType(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.home_footview_brand, this, true);
		flowBaseLayout = (FrameLayout) findViewById(R.id.flowBaseLayout);
	}

	public void setBrandData(List<HomeBean.ContentBean.BrandListBean> listBeen) {
		if (listBeen == null || listBeen.isEmpty()) {
			flowBaseLayout.setVisibility(GONE);
			return;
		}
		// The click listeners capture these lists, and a grid position indexes straight into its
		// list, so each list must hold exactly what its adapter shows, in the same order.
		final List<HomeBean.ContentBean.BrandListBean> listBeenDeft = new ArrayList<>();
		final List<HomeBean.ContentBean.BrandListBean> listBeenMore = new ArrayList<>();
		flowBaseLayout.setVisibility(VISIBLE);
		final ShopGridView mGridviewMore = (ShopGridView) findViewById(R.id.mGridviewMore);
		final ShopGridView mGridView = (ShopGridView) findViewById(R.id.mGridview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callBack != null) {
					callBack.onTypeClck(listBeenDeft.get(position));
				}
			}
		});
		mGridviewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callBack != null) {
					callBack.onTypeClck(listBeenMore.get(position));
				}
			}
		});

		// Ten or more brands: with 12, the expanded list has 13 entries (the 12 plus the less
		// cell) and the collapsed grid has 9 (8 brands plus the more cell). Exactly 9 brands take
		// the else branch and all show at once.
		if (listBeen.size() > 9) {
			// Collapsed grid: first eight brands plus a "more" entry; expanded grid: all brands plus a "less" entry
			listBeenMore.addAll(listBeen);
			listBeenDeft.addAll(listBeen);
			HomeBean.ContentBean.BrandListBean lessCell = new HomeBean.ContentBean.BrandListBean();
			lessCell.isMore = 2;
			listBeenMore.add(listBeen.size(), lessCell);
			// A view of listBeenDeft, not a copy, so adding through it inserts the more cell at
			// index 8 of listBeenDeft itself. That keeps collapsed-grid positions 0 to 8 aligned
			// with the click listener's lookups.
			List<HomeBean.ContentBean.BrandListBean> collapsedList = listBeenDeft.subList(0, 8);
			HomeBean.ContentBean.BrandListBean moreCell = new HomeBean.ContentBean.BrandListBean();
			moreCell.isMore = 1;
			collapsedList.add(moreCell);

			HomeCarTypeAdapter homeCarTypeAdapter = new HomeCarTypeAdapter(getContext(),
					collapsedList, new HomeCarTypeAdapter.AdapterCallBack() {
				@Override
				public void callBack() {
					// Switches only when the collapsed grid is the one showing, so a repeated
					// callback changes nothing.
					if (mGridView.getVisibility() == View.VISIBLE) {
						mGridView.setVisibility(GONE);
						mGridviewMore.setVisibility(VISIBLE);
					}
				}
			});
			mGridView.setAdapter(homeCarTypeAdapter);
			HomeCarMoreTypeAdapter homeCarMoreTypeAdapter = new HomeCarMoreTypeAdapter(getContext(),
					listBeenMore, new HomeCarMoreTypeAdapter.AdapterCallBack() {
				@Override
				public void callBack() {
					if (mGridviewMore.getVisibility() == View.VISIBLE) {
						mGridView.setVisibility(View.VISIBLE);
						mGridviewMore.setVisibility(View.GONE);
					}
				}
			});
			mGridviewMore.setAdapter(homeCarMoreTypeAdapter);
		} else {
			listBeenDeft.addAll(listBeen);
			// A grid left expanded by earlier data gives way to the short one.
			mGridView.setVisibility(VISIBLE);
			mGridviewMore.setVisibility(GONE);
			HomeCarTypeAdapter homeCarTypeAdapter = new HomeCarTypeAdapter(getContext(), listBeen);
			mGridView.setAdapter(homeCarTypeAdapter);
		}
	}
}
