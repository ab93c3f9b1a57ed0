package com.fenvato.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.IdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice rows of the bargain steps; the row whose id is the selected id is ticked.
 */
public class EnterModelAdapter extends BaseAdapter {

	private Context mContext;
	private List<IdBean> data = new ArrayList<IdBean>();

	public EnterModelAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Appends the rows and marks the one with selectedId.
	 */
	public void buildData(ArrayList<IdBean> list, String selectedId) {
		if (list != null) {
			for (IdBean bean : list) {
				bean.setSelect(bean.id != null && bean.id.equals(selectedId));
				data.add(bean);
			}
		}
		notifyDataSetChanged();
	}

	public List<IdBean> getData() {
		return data;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * The selected row's name, or "" when none is selected.
	 */
	public String getCurrentName() {
		for (IdBean bean : data) {
			if (bean.isSelect()) {
				return bean.name;
			}
		}
		return "";
	}

	@Override
	public int getCount() {
		return data.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_enter_model, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.item_enter_model_name_tv);
		ImageView checkIv = (ImageView) convertView.findViewById(R.id.item_enter_model_check_iv);
		IdBean bean = data.get(position);
		nameTv.setText(bean.name);
		nameTv.setSelected(bean.isSelect());
		checkIv.setVisibility(bean.isSelect() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
