/*
 * Fills a grid of brand cells from BrandListBean items, drawing a bean with isMore 2 as a collapse
 * cell instead of a brand. Brand cells show a logo, name and starting discount and leave taps to
 * the grid's item click. The collapse cell handles its own tap by calling the AdapterCallBack
 * supplied by the owner. Views are recycled through a ViewHolder that tags itself onto the
 * inflated cell.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.HomeBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeCarMoreTypeAdapter extends BaseAdapter {
    private Context context;
    private List<HomeBean.ContentBean.BrandListBean> data; //数据集

    public interface AdapterCallBack {
        void callBack();
    }

    /**
     * May be null. The collapse cell then ignores taps while still consuming them.
     */
    private AdapterCallBack adapterCallBack;


    public HomeCarMoreTypeAdapter(Context context, List<HomeBean.ContentBean.BrandListBean> listBeen, AdapterCallBack adapterCallBack) {
        this.context = context;
        this.adapterCallBack = adapterCallBack;
        this.data = listBeen;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (data != null) count = data.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check, so it throws when the list is null.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with the parent and false applies the cell's layout params for the grid
            // without attaching the cell; the adapter view adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_footview_brand_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeBean.ContentBean.BrandListBean brandListBean = data.get(position);
        // Only isMore 2 marks the collapse cell. A bean with isMore 0 or 1 falls to the brand
        // branch.
        if (brandListBean.isMore == 2) {
            holder.tvDiscount.setVisibility(View.GONE);
            holder.ivBrand.setImageResource(R.drawable.home_closed_icon);
            // The listener set next also makes the cell clickable. The cell then takes the tap
            // itself, and the grid's item click does not fire for it.
            holder.tvName.setText("收起");
            //点击事件,实现折起功能
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterCallBack != null)
                        adapterCallBack.callBack();
                }
            });
        } else {
            holder.tvDiscount.setVisibility(View.VISIBLE);
            // A recycled collapse cell drops its listener, so the grid's item click gets the tap.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            // A null or empty img goes to Picasso as null, which clears the image; no placeholder
            // is set, so a recycled cell keeps its old image until the load completes.
            Picasso.with(context).load(TextUtils.isEmpty(brandListBean.img) ? null : brandListBean.img).config(Bitmap.Config.RGB_565).into(holder.ivBrand);
            holder.tvName.setText(brandListBean.name);
            // discount is concatenated as it is, so a null value prints as the word null.
            holder.tvDiscount.setText(brandListBean.discount + "折起");
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivBrand;
        TextView tvName;
        TextView tvDiscount;

        public ViewHolder(View view) {
            ivBrand = (ImageView) view.findViewById(R.id.ivBrand);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
            view.setTag(this);
        }
    }
}
