/*
 * Binds each same-price series to one item_choose_cell row, with the series name on top and the
 * brand name under it. CommonAdapter inflates the layout and calls convert once for each row it
 * shows.
 */
package com.fenvato.app.adapter;

import android.content.Context;

import com.fenvato.app.R;
import com.fenvato.app.bean.SeriesBeanFooter;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Series in the same price range: series name over brand name.
 */
public class SamePriceAdapter extends CommonAdapter<SeriesBeanFooter.SameSeries> {

	public SamePriceAdapter(Context context, List<SeriesBeanFooter.SameSeries> data) {
		super(context, R.layout.item_choose_cell, data);
	}

	@Override
	protected void convert(ViewHolder holder, SeriesBeanFooter.SameSeries bean, int position) {
		// ListView reuses row views, so both text views are set on every call; if one were
		// skipped, the row would keep a previous series' text.
		holder.setText(R.id.item_cell_name_tv, bean.getSeries_name());
		holder.setText(R.id.item_cell_sub_tv, bean.getBrand_name());
	}
}
