package com.fenvato.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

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
public class BrandListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<CarBean> data;
	private SeriesGridViewItemClickListener listener;

	public BrandListViewAdapter(Context context, List<CarBean> data, SeriesGridViewItemClickListener listener) {
		this.mContext = context;
		this.data = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_series, parent, false);
		}
		TextView titleTv = (TextView) convertView.findViewById(R.id.item_brand_series_title_tv);
		GridView gridView = (GridView) convertView.findViewById(R.id.item_brand_series_gridview);
		CarBean carBean = data.get(position);
		titleTv.setText(carBean.getIndex());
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
				if (listener != null) {
					listener.callBack(series.get(position));
				}
			}
		});
		return convertView;
	}
}
