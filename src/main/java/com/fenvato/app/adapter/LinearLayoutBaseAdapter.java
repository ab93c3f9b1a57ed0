/*
 * Holds a context and a list for subclasses. getCount treats a null list as empty, while getItem
 * indexes the list directly.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Adapter for LinearLayoutForListView: one view per item, built by getView(int).
 */
public abstract class LinearLayoutBaseAdapter<T> {

	protected Context context;
	protected List<T> list;

	public LinearLayoutBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public abstract View getView(int position);
}
