// Stand-in for com.zhy:base-adapter (hongyangAndroid/baseAdapter) abslistview.ViewHolder,
// which no Maven registry serves: only the members this app calls.
package com.zhy.adapter.abslistview;

import android.view.View;
import android.widget.TextView;

public class ViewHolder {

	private View mConvertView;

	public ViewHolder(View convertView) {
		mConvertView = convertView;
		convertView.setTag(this);
	}

	public View getConvertView() {
		return mConvertView;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) mConvertView.findViewById(viewId)).setText(text);
		return this;
	}
}
