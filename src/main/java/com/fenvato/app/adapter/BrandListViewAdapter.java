/*
 * Each list row shows one CarBean group: getIndex gives the heading, and its getArr series fill a
 * nested GridView. A tap on the grid passes the chosen Car2CBean to the listener given at
 * construction.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvato.app.R;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.CarBean;
import com.fenvato.app.interfaces.SeriesGridViewItemClickListener;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * A brand's series groups: the group name over a three-column grid of its series; a tapped
 * series goes to the listener.
 */
public class BrandListViewAdapter extends CommonAdapter<CarBean> {

	private SeriesGridViewItemClickListener listener;

	public BrandListViewAdapter(Context context, List<CarBean> data, SeriesGridViewItemClickListener listener) {
		super(context, R.layout.item_brand_series, data);
		this.listener = listener;
	}

	@Override
	protected void convert(ViewHolder holder, CarBean carBean, int position) {
		holder.setText(R.id.item_brand_series_title_tv, carBean.getIndex());
		// A fresh grid adapter is set on every convert, so a recycled row never keeps another
		// group's series.
		GridView gridView = (GridView) holder.getConvertView().findViewById(R.id.item_brand_series_gridview);
		final List<Car2CBean> series = carBean.getArr();
		gridView.setAdapter(new CommonAdapter<Car2CBean>(mContext, R.layout.item_id_adapter, series) {
			@Override
			protected void convert(ViewHolder holder, Car2CBean bean, int position) {
				holder.setText(R.id.item_id_name_tv, bean.getName());
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// series is the list captured for this row, so position indexes the same list the
				// grid shows. The listener is called without a null check, so it must not be null.
				listener.callBack(series.get(position));
			}
		});
	}
}
