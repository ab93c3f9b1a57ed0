/*
 * Binds car offer cards into list rows for an AdapterView. Each getView call inflates or reuses a
 * row, caches its child views in a ViewHolder tag, then fills the image, name, discount price,
 * struck-through MSRP, description and an optional buy-percent bar from the CardBean at that
 * position. The adapter keeps the list passed to the constructor rather than a copy, so appendData
 * and clear also change the caller's list. One Picasso instance, built from the constructor's
 * context, handles every image load.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.ListCardBean;
import com.fenvato.app.view.FenvatoImageView;
import com.fenvato.utilities.util.NumberFormat;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AutoListAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Backing rows, possibly null. When null, getCount reports 0. appendData needs it to be
	 * non-null because it calls addAll on it directly.
	 */
	List<ListCardBean.CardBean> list;

	Picasso picasso = null;

	public AutoListAdapter(List<ListCardBean.CardBean> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		picasso = Picasso.with(mContext);
	}

	/**
	 * The flag (search rows or suggested rows) does not change how rows are shown.
	 */
	public AutoListAdapter(List<ListCardBean.CardBean> list, Context mContext, boolean isSearch) {
		this(list, mContext);
	}

	/**
	 * Adds rows at the end and notifies so the view rebinds. Duplicates are not filtered.
	 */
	public void appendData(List<ListCardBean.CardBean> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying. The view keeps showing old rows until
	 * notifyDataSetChanged runs, for example through a later appendData.
	 */
	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : 0;
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// A null contentView means there is no row to recycle, so a row is inflated and its child
		// lookups are cached in a holder stored as the tag. Recycled rows read the holder back
		// instead of calling findViewById again.
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.item_auto_view, null);
			holder = new ViewHolder();
			holder.imgIv = (FenvatoImageView) contentView.findViewById(R.id.item_pic_iv);
			holder.specNameTv = (TextView) contentView.findViewById(R.id.item_spec_name_tv);
			holder.priceTv = (TextView) contentView.findViewById(R.id.item_price_tv);
			holder.msrpTv = (TextView) contentView.findViewById(R.id.item_msrp_tv);
			holder.descTv = (TextView) contentView.findViewById(R.id.item_discount_tv);
			holder.item_discount_tv_dis = (TextView) contentView.findViewById(R.id.item_discount_tv_dis);
			holder.descLl = (RelativeLayout) contentView.findViewById(R.id.item_discount_ll);


			holder.progressBar = (ProgressBar) contentView.findViewById(R.id.item_sale_pb);
			holder.percentTipTv = (TextView) contentView.findViewById(R.id.item_autolist_ptips_tv);
			holder.percentTv = (TextView) contentView.findViewById(R.id.item_autolist_percent_tv);

			holder.buyPercentRl = (RelativeLayout)contentView.findViewById(R.id.item_buy_percent_rl);
			holder.item_autolist_divider = contentView.findViewById(R.id.item_autolist_divider);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		ListCardBean.CardBean bean = list.get(position);

		if (!TextUtils.isEmpty(bean.img_url)) {
			picasso.load(bean.img_url).config(Bitmap.Config.RGB_565).placeholder(R.drawable.zwt_xiangmaitop15).into(holder.imgIv);
		} else {
			// A load still pending for the recycled row would cover the icon with another car.
			picasso.cancelRequest(holder.imgIv);
			holder.imgIv.setImageResource(R.drawable.item_spec_icon);
		}
		holder.specNameTv.setText(bean.spec_name);
		// Prices arrive as strings. parseDouble followed by a long cast truncates toward zero, so
		// "158000.9" becomes 158000 before formatting. A null or non-numeric value throws.
		holder.priceTv.setText("￥" + NumberFormat.format((long) (Double.parseDouble(bean.discount_price))));
		holder.msrpTv.setText("￥" + NumberFormat.format((long) (Double.parseDouble(bean.msrp))));
		holder.descTv.setText(bean.desc);
		holder.item_discount_tv_dis.setVisibility(View.VISIBLE);
		holder.descLl.setVisibility(View.VISIBLE);
		TextPaint tp = holder.msrpTv.getPaint();
		// setFlags replaces the paint's whole flag set with strike-through rather than adding it
		// to the existing flags.
		tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Both branches set visibility, so a recycled row that had a buy-percent bar loses it when
		// the new bean has none. num is prefixed with an empty string so setText gets text, not an
		// int it would treat as a resource id.
		if (bean.buy_percent != null) {
			holder.buyPercentRl.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(bean.progress);
			holder.percentTipTv.setText(bean.buy_percent.unit + bean.buy_percent.content);
			holder.percentTv.setText("" + bean.buy_percent.num);
		} else {
			holder.buyPercentRl.setVisibility(View.GONE);
		}
		// The last row hides its divider and every other row shows it. Visibility is set both ways
		// so recycled rows do not keep a stale state.
		if (position == list.size() - 1) {
			holder.item_autolist_divider.setVisibility(View.GONE);
		} else{
			holder.item_autolist_divider.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	class ViewHolder {
		FenvatoImageView imgIv;
		TextView specNameTv;
		TextView priceTv;
		TextView msrpTv;
		TextView descTv;
		TextView item_discount_tv_dis;
		TextView targetTv;
		RelativeLayout descLl;


		ProgressBar progressBar;
		TextView percentTipTv;
		TextView percentTv;

		RelativeLayout buyPercentRl;

		View item_autolist_divider;
	}
}
