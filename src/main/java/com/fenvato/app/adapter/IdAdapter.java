package com.fenvato.app.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.IdBean;

import java.util.List;

/**
 * Option cells (type 1 price, 2 buy way: grid cells) or rows (3, 4 sort: list rows); the selected
 * option is marked.
 */
public class IdAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<IdBean> data;
	private int type;

	public IdAdapter(Activity activity, List<IdBean> data, int type) {
		this.mActivity = activity;
		this.data = data;
		this.type = type;
	}

	public void setType(int type) {
		this.type = type;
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
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_id_adapter, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.item_id_name_tv);
		IdBean bean = data.get(position);
		nameTv.setText(bean.name);
		nameTv.setGravity(type >= 3 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		nameTv.setSelected(bean.isSelect());
		return convertView;
	}
}
