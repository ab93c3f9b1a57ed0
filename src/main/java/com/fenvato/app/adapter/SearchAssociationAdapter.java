/*
 * Shows one list of HistoryBean rows in either history mode or suggestion mode. reBuildData swaps
 * the rows and the mode together, and convert reads the mode to show or hide each row's
 * description. The constructor hands CommonAdapter an empty list and fills it through reBuildData,
 * so the first fill and later updates take the same path.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.view.View;

import com.fenvato.app.R;
import com.fenvato.app.bean.HistoryBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history or suggestion rows; suggestions also show their description.
 */
public class SearchAssociationAdapter extends CommonAdapter<HistoryBean> {

	/**
	 * One flag for the whole list, not one per row; it is set only by reBuildData.
	 */
	private boolean isHistory;

	public SearchAssociationAdapter(List<HistoryBean> data, Context context, boolean isHistory) {
		super(context, R.layout.item_search_association, new ArrayList<HistoryBean>());
		reBuildData(data, isHistory);
	}

	/**
	 * Replaces the rows; null empties the list.
	 */
	public void reBuildData(List<HistoryBean> list, boolean isHistory) {
		this.isHistory = isHistory;
		// The rows are changed in the adapter's own list, so the reference CommonAdapter holds
		// stays the same.
		mDatas.clear();
		if (list != null) {
			mDatas.addAll(list);
		}
		// Without this the list keeps drawing the old rows and the old mode.
		notifyDataSetChanged();
	}

	@Override
	protected void convert(ViewHolder holder, HistoryBean bean, int position) {
		holder.setText(R.id.item_search_name_tv, bean.getName());
		holder.setText(R.id.item_search_desc_tv, bean.getDesc());
		// Visibility is set on every bind because a reused row keeps whatever visibility the
		// previous mode gave it.
		holder.getConvertView().findViewById(R.id.item_search_desc_tv)
				.setVisibility(isHistory ? View.GONE : View.VISIBLE);
	}
}
