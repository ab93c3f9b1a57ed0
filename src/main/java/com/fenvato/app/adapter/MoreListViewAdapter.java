package com.fenvato.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.util.ChooseCarKeyConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per filter category, its options in a grid. Tapping an option selects it alone in its
 * category; tapping the selected one clears it.
 */
public class MoreListViewAdapter extends BaseAdapter {

	private static final Map<String, String> TITLES = new HashMap<String, String>();

	static {
		TITLES.put(ChooseCarKeyConstant.STYLE, "级别");
		TITLES.put(ChooseCarKeyConstant.STRUCT, "结构");
		TITLES.put(ChooseCarKeyConstant.DISPLACEMENT, "排量");
		TITLES.put(ChooseCarKeyConstant.GEAR_BOX, "变速箱");
		TITLES.put(ChooseCarKeyConstant.COUNTRY, "国别");
		TITLES.put(ChooseCarKeyConstant.PD, "产地");
		TITLES.put(ChooseCarKeyConstant.SEATING, "座位数");
		TITLES.put(ChooseCarKeyConstant.ENERGY, "能源");
		TITLES.put(ChooseCarKeyConstant.DRIVE_MODE, "驱动方式");
	}

	private Activity mActivity;
	private List<List<IdBean>> data;

	public MoreListViewAdapter(Activity activity, List<List<IdBean>> data) {
		this.mActivity = activity;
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
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_more_listview, parent, false);
		}
		TextView titleTv = (TextView) convertView.findViewById(R.id.item_more_title_tv);
		GridView gridView = (GridView) convertView.findViewById(R.id.item_more_gridview);
		final List<IdBean> options = data.get(position);
		titleTv.setText(options.isEmpty() ? "" : TITLES.get(options.get(0).index));
		final IdAdapter idAdapter = new IdAdapter(mActivity, options, 1);
		gridView.setAdapter(idAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IdBean clicked = options.get(position);
				boolean select = !clicked.isSelect();
				for (IdBean bean : options) {
					bean.setSelect(false);
				}
				clicked.setSelect(select);
				idAdapter.notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
