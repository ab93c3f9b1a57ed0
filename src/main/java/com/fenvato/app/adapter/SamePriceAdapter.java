package com.fenvato.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.SeriesBeanFooter;

import java.util.List;

/**
 * Series in the same price range: series name over brand name.
 */
public class SamePriceAdapter extends BaseAdapter {

	private Context mContext;
	private List<SeriesBeanFooter.SameSeries> data;

	public SamePriceAdapter(Context context, List<SeriesBeanFooter.SameSeries> data) {
		this.mContext = context;
		this.data = data;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_cell, parent, false);
		}
		SeriesBeanFooter.SameSeries bean = data.get(position);
		((TextView) convertView.findViewById(R.id.item_cell_name_tv)).setText(bean.getSeries_name());
		((TextView) convertView.findViewById(R.id.item_cell_sub_tv)).setText(bean.getBrand_name());
		return convertView;
	}
}
