/*
 * Each row is one category's options. The heading is looked up in TITLES by the index key of the
 * first option, and the options fill a GridView through IdAdapter with type 1. Taps change the
 * select flags on the shared IdBean objects and redraw only that row's grid.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvato.app.R;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per filter category, its options in a grid. Tapping an option selects it alone in its
 * category; tapping the selected one clears it.
 */
public class MoreListViewAdapter extends CommonAdapter<List<IdBean>> {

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

	public MoreListViewAdapter(Context context, List<List<IdBean>> data) {
		super(context, R.layout.item_more_listview, data);
	}

	@Override
	protected void convert(ViewHolder holder, final List<IdBean> options, int position) {
		// An empty category gets an empty heading, so options.get(0) is never read on an empty
		// list.
		holder.setText(R.id.item_more_title_tv, options.isEmpty() ? "" : TITLES.get(options.get(0).index));
		GridView gridView = (GridView) holder.getConvertView().findViewById(R.id.item_more_gridview);
		// A new IdAdapter on each bind wraps the same options list, so selections kept on the
		// beans survive scrolling.
		final IdAdapter idAdapter = new IdAdapter(mContext, options, 1);
		gridView.setAdapter(idAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IdBean clicked = options.get(position);
				// select is read before the loop clears every flag. Read after it, the value would
				// always be true, and a tap could never clear the option.
				boolean select = !clicked.isSelect();
				for (IdBean bean : options) {
					bean.setSelect(false);
				}
				clicked.setSelect(select);
				idAdapter.notifyDataSetChanged();
			}
		});
	}
}
