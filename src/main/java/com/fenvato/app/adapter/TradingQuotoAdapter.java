/*
 * Renders one trading record's quote lines inside a row of TradingListAdapter, one item per
 * TradingBean.QInfoBean: a name, a price text and a bracketed sub line. setExpand stores a flag
 * and the record's discount; while the flag is false, the first item's sub line shows the discount
 * instead of its own sub_desc. Items whose type is "1" are drawn in color_d92839, all others in
 * color_3.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.TradingBean;

import java.util.ArrayList;
import java.util.List;

public class TradingQuotoAdapter extends BaseAdapter {
	boolean isExpand = false;
	String discount;

	/**
	 * The constructor replaces this empty list with its argument, so items live in the caller's
	 * list, and update clears and refills that same object.
	 */
	List<Object> list = new ArrayList<Object>();

	Context context;
	
	/**
	 * Takes a raw List; every element must be a TradingBean.QInfoBean, because getView casts each
	 * one.
	 */
	public TradingQuotoAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * TradingListAdapter passes false, so there the first item always shows the discount.
	 */
	public void setExpand(boolean expand, String discount) {
		this.isExpand = expand ;
		this.discount = discount;
	}

	public void update(List list) {
		// If the argument is the same object as this.list, clearing first leaves both empty.
		if (this.list != null && !this.list.isEmpty()) {
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.item_quoation_view, null);
			holder.nameTv = (TextView)view.findViewById(R.id.item_quoation_name_tv);
			holder.priceTv = (TextView)view.findViewById(R.id.item_quoation_price_tv);
			holder.subTv = (TextView)view.findViewById(R.id.item_quoation_sub_tv);
			view.setTag(holder);
			// Set once at inflation; later binds change only the sub line's text and color.
			holder.subTv.setVisibility(View.VISIBLE);
		} else {
			holder = (Holder) view.getTag();
		}
		final TradingBean.QInfoBean bean = (TradingBean.QInfoBean)list.get(position);
		holder.nameTv.setText(bean.name);
		if (bean.desc != null && !TextUtils.isEmpty(bean.desc)) {
			holder.priceTv.setText(bean.desc);
		} else {
			holder.priceTv.setText("￥0");
		}
		// Both branches set the colors because a recycled item keeps the color of the line it
		// showed before.
		if (TextUtils.equals("1",bean.type)) {
			holder.nameTv.setTextColor(context.getResources().getColor(R.color.color_d92839));
			holder.priceTv.setTextColor(context.getResources().getColor(R.color.color_d92839));
		}  else {
			holder.nameTv.setTextColor(context.getResources().getColor(R.color.color_3));
			holder.priceTv.setTextColor(context.getResources().getColor(R.color.color_3));
		}
		// When collapsed, line 0 shows the discount in place of its own sub_desc, or nothing if the
		// discount is empty.
		if (!isExpand && position == 0) {
			if (!TextUtils.isEmpty(discount)) {
				holder.subTv.setText("("+discount+")");
				holder.subTv.setTextColor(context.getResources().getColor(R.color.color_fea722));
			} else {
				holder.subTv.setText("");
			}
		} else {
			// An empty sub_desc clears the text rather than showing "()".
			if (TextUtils.isEmpty(bean.sub_desc)) {
				holder.subTv.setText("");
			} else {
				holder.subTv.setText("("+bean.sub_desc+")");
				holder.subTv.setTextColor(context.getResources().getColor(R.color.color_6));
			}
		}
		return view;
	}

	class Holder {
		TextView nameTv,priceTv,subTv;
	}
}
