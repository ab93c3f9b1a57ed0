// Stand-in for com.zhy:base-adapter (hongyangAndroid/baseAdapter) recyclerview.wrapper.HeaderAndFooterWrapper,
// which no Maven registry serves: only the members this app calls (header views, no footers).
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int BASE_ITEM_TYPE_HEADER = 100000;

	private List<View> mHeaderViews = new ArrayList<View>();
	private RecyclerView.Adapter mInnerAdapter;

	public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
		mInnerAdapter = adapter;
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(view);
	}

	/**
	 * Unlike the library, no span lookup is set for grid layouts, so in a GridLayoutManager a
	 * header fills one cell rather than the whole row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position < mHeaderViews.size()) {
			return BASE_ITEM_TYPE_HEADER + position;
		}
		return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType >= BASE_ITEM_TYPE_HEADER) {
			return new ViewHolder(mHeaderViews.get(viewType - BASE_ITEM_TYPE_HEADER));
		}
		return mInnerAdapter.onCreateViewHolder(parent, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position >= mHeaderViews.size()) {
			mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
		}
	}

	@Override
	public int getItemCount() {
		return mHeaderViews.size() + mInnerAdapter.getItemCount();
	}
}
