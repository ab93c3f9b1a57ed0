// Stand-in for com.zhy:base-adapter (hongyangAndroid/baseAdapter) recyclerview.base.ViewHolder,
// which no Maven registry serves: only the members this app calls.
package com.zhy.adapter.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {

	public ViewHolder(View itemView) {
		super(itemView);
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) itemView.findViewById(viewId)).setText(text);
		return this;
	}
}
