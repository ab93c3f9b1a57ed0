/*
 * Fills each grid cell with the IdBean's name and shows a second line only when the bean is a
 * Discount, carrying its discount text.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.Discount;
import com.fenvato.app.bean.IdBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Quick-pick cells: prices (type 1) and styles (type 2) show a name, brands (type 3) also their
 * discount.
 */
public class FastChooseCarAdapter extends CommonAdapter<IdBean> {

	public FastChooseCarAdapter(Context context, List<IdBean> data) {
		super(context, R.layout.item_choose_cell, data);
	}

	@Override
	protected void convert(ViewHolder holder, IdBean bean, int position) {
		holder.setText(R.id.item_cell_name_tv, bean.name);
		TextView subTv = (TextView) holder.getConvertView().findViewById(R.id.item_cell_sub_tv);
		// Any other bean hides the sub text, so a recycled cell keeps no old discount.
		if (bean instanceof Discount) {
			subTv.setVisibility(View.VISIBLE);
			subTv.setText(((Discount) bean).discount);
		} else {
			subTv.setVisibility(View.GONE);
		}
	}
}
