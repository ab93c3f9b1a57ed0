package com.fenvato.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.Discount;
import com.fenvato.app.bean.IdBean;

import java.util.List;

/**
 * Quick-pick cells: prices (type 1) and styles (type 2) show a name, brands (type 3) also their
 * discount.
 */
public class FastChooseCarAdapter extends BaseAdapter {

	private Context mContext;
	private List<IdBean> data;

	public FastChooseCarAdapter(Context context, List<IdBean> data) {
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
		TextView nameTv = (TextView) convertView.findViewById(R.id.item_cell_name_tv);
		TextView subTv = (TextView) convertView.findViewById(R.id.item_cell_sub_tv);
		IdBean bean = data.get(position);
		nameTv.setText(bean.name);
		if (bean.type == 3 && bean instanceof Discount) {
			subTv.setVisibility(View.VISIBLE);
			subTv.setText(((Discount) bean).discount);
		} else {
			subTv.setVisibility(View.GONE);
		}
		return convertView;
	}
}
