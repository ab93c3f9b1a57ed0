/*
 * Binds each YearBean to an item_id_adapter cell, writing its name and copying its isSelected flag
 * onto the text view's selected state.
 */
package com.fenvato.app.adapter;

import android.content.Context;

import com.fenvato.app.R;
import com.fenvato.app.bean.YearBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Year cells of the series page; the selected year is marked.
 */
public class YearAdapter extends CommonAdapter<YearBean> {

	public YearAdapter(Context context, List<YearBean> data) {
		super(context, R.layout.item_id_adapter, data);
	}

	@Override
	protected void convert(ViewHolder holder, YearBean bean, int position) {
		holder.setText(R.id.item_id_name_tv, bean.name);
		// Selection lives in the bean, not in the view. It is read on every bind so that a reused
		// cell drops a previous year's mark. To move the mark, change the beans' flags and refresh
		// the adapter.
		holder.getConvertView().findViewById(R.id.item_id_name_tv).setSelected(bean.isSelected);
	}
}
