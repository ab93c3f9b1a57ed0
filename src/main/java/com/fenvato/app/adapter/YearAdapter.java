package com.fenvato.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.YearBean;

import java.util.List;

/**
 * Year cells of the series page; the selected year is marked.
 */
public class YearAdapter extends BaseAdapter {

	private Context mContext;
	private List<YearBean> data;

	public YearAdapter(Context context, List<YearBean> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_id_adapter, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.item_id_name_tv);
		YearBean bean = data.get(position);
		nameTv.setText(bean.name);
		nameTv.setSelected(bean.isSelected);
		return convertView;
	}
}
