package com.fenvato.app.adapter;

import android.content.Context;
import android.view.View;

import com.fenvato.app.R;
import com.fenvato.app.bean.IdBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice rows of the bargain steps; the row whose id is the selected id is ticked.
 */
public class EnterModelAdapter extends CommonAdapter<IdBean> {

	public EnterModelAdapter(Context context) {
		super(context, R.layout.item_enter_model, new ArrayList<IdBean>());
	}

	/**
	 * Appends the rows and marks the one with selectedId.
	 */
	public void buildData(ArrayList<IdBean> list, String selectedId) {
		// Appends and does not clear; call clear() first to replace the rows. A null list only
		// refreshes.
		if (list != null) {
			for (IdBean bean : list) {
				// A null selectedId or null id ticks nothing. Duplicate ids are all ticked.
				bean.setSelect(bean.id != null && bean.id.equals(selectedId));
				mDatas.add(bean);
			}
		}
		notifyDataSetChanged();
	}

	public List<IdBean> getData() {
		// The live backing list; changes to it need notifyDataSetChanged.
		return mDatas;
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	/**
	 * The selected row's name, or "" when none is selected.
	 */
	public String getCurrentName() {
		// With several rows ticked, the first one's name is returned.
		for (IdBean bean : mDatas) {
			if (bean.isSelect()) {
				return bean.name;
			}
		}
		return "";
	}

	@Override
	protected void convert(ViewHolder holder, IdBean bean, int position) {
		holder.setText(R.id.item_enter_model_name_tv, bean.name);
		holder.getConvertView().findViewById(R.id.item_enter_model_name_tv).setSelected(bean.isSelect());
		// INVISIBLE keeps the row layout the same whether ticked or not.
		holder.getConvertView().findViewById(R.id.item_enter_model_check_iv)
				.setVisibility(bean.isSelect() ? View.VISIBLE : View.INVISIBLE);
	}
}
