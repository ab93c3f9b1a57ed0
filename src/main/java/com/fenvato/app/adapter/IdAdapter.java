/*
 * Draws each option's name in one shared cell layout. The type field sets the text alignment, and
 * the bean's select flag sets the view's selected state.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.IdBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Option cells (type 1 price, 2 buy way: grid cells) or rows (3, 4 sort: list rows); the selected
 * option is marked.
 */
public class IdAdapter extends CommonAdapter<IdBean> {

	private int type;

	public IdAdapter(Context context, List<IdBean> data, int type) {
		super(context, R.layout.item_id_adapter, data);
		this.type = type;
	}

	/**
	 * A new type only affects cells drawn afterwards, for example after notifyDataSetChanged.
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected void convert(ViewHolder holder, IdBean bean, int position) {
		TextView nameTv = (TextView) holder.getConvertView().findViewById(R.id.item_id_name_tv);
		nameTv.setText(bean.name);
		// Type 3 and above aligns left and centres vertically; types 1 and 2 centre the text.
		nameTv.setGravity(type >= 3 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		nameTv.setSelected(bean.isSelect());
	}
}
