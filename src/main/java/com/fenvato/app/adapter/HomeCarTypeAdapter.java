/*
 * Fills a grid of brand cells from BrandListBean items, drawing a bean with isMore 1 as an expand
 * cell in place of a brand. Brand cells show a logo, name and starting discount and leave taps to
 * the grid's own item click. The expand cell calls the AdapterCallBack when tapped. Cells are
 * recycled through a ViewHolder that stores itself as the cell's tag.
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

public class HomeCarTypeAdapter extends BaseAdapter {
    private Context context;
    private List<HomeBean.ContentBean.BrandListBean> data; //数据集

    public interface AdapterCallBack {
        void callBack();
    }

    /**
     * The two-argument constructor leaves this null. The expand cell then swallows taps without
     * doing anything, because its listener still makes it clickable.
     */
    private AdapterCallBack adapterCallBack;

    public HomeCarTypeAdapter(Context context, List<HomeBean.ContentBean.BrandListBean> listBeen, AdapterCallBack adapterCallBack) {
        this.context = context;
        this.adapterCallBack = adapterCallBack;
        this.data = listBeen;
    }

    public HomeCarTypeAdapter(Context context, List<HomeBean.ContentBean.BrandListBean> listBeen) {
        this.context = context;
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
        // Unlike getCount, this has no null check, so a null list throws here.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a given bean's id changes when items are inserted before it or the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_footview_brand_item, parent, false);
            // The holder's constructor tags itself onto the view, which lets later calls with a
            // recycled view read it back with getTag.
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeBean.ContentBean.BrandListBean brandListBean = data.get(position);
        // Only isMore 1 marks the expand cell. A bean with isMore 0 or 2 is drawn as an ordinary
        // brand.
        if (brandListBean.isMore == 1) {
            holder.tvDiscount.setVisibility(View.GONE);
            holder.ivBrand.setImageResource(R.drawable.home_more);
            // The click listener set below makes this cell clickable, so the grid's item click
            // never fires for it and the callback does the expanding instead.
            holder.tvName.setText("全部");
            //点击事件,展开全部
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterCallBack != null) adapterCallBack.callBack();
                }
            });
        } else {
            holder.tvDiscount.setVisibility(View.VISIBLE);
            // A recycled expand cell drops its listener, so the grid's item click gets the tap.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            // No placeholder, so a recycled cell shows its previous brand image until the new one
            // loads; an empty img goes to Picasso as null, which clears the image.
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
