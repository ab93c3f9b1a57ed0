package com.fenvato.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history or suggestion rows; suggestions also show their description.
 */
public class SearchAssociationAdapter extends BaseAdapter {

	private List<HistoryBean> data = new ArrayList<HistoryBean>();
	private Context mContext;
	private boolean isHistory;

	public SearchAssociationAdapter(List<HistoryBean> data, Context context, boolean isHistory) {
		this.mContext = context;
		reBuildData(data, isHistory);
	}

	/**
	 * Replaces the rows; null empties the list.
	 */
	public void reBuildData(List<HistoryBean> list, boolean isHistory) {
		this.isHistory = isHistory;
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_association, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.item_search_name_tv);
		TextView descTv = (TextView) convertView.findViewById(R.id.item_search_desc_tv);
		HistoryBean bean = data.get(position);
		nameTv.setText(bean.getName());
		descTv.setText(bean.getDesc());
		descTv.setVisibility(isHistory || TextUtils.isEmpty(bean.getDesc()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
