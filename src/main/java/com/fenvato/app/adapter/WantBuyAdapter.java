/*
 * Binds a list of WantBuyBean entries into recycled rows of the item_want_buy layout for a
 * ListView. appendData supplies the entries and asks for a redraw. getView then either inflates a
 * row and caches its child views in a ViewHolder kept as the view's tag, or takes that holder from
 * a recycled row. Each bind rewrites every field and visibility, because a recycled row still
 * shows the previous entry. The value given to setItemLayout decides whether rows get extra
 * margins and a recommend label.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.WantBuyBean;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.app.view.LeanTextView;
import com.fenvato.app.view.FenvatoImageView;
import com.fenvato.utilities.util.NumberFormat;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 购买界面ListView的Apadapter
 * 
 */
public class WantBuyAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Stays null until the first appendData; getCount and getItem check for null, and getView
     * reads it directly.
     */
    List<WantBuyBean> list;

    boolean isShowDesc = true;

    boolean showPercent = false;
    /**
     * Created once in the constructor, so every row shares one image loader.
     */
    Picasso picasso = null;
    /**
     * Only the value 0 changes the row; the default -1 and any other value give the plain row with
     * no recommend label.
     */
    private int resId = -1;

    public WantBuyAdapter(Context context, boolean isShowDesc, boolean showPercent) {
        mContext = context;
        this.isShowDesc = isShowDesc;
        this.showPercent = showPercent;
        picasso = Picasso.with(mContext);
        label_layout_width = AppApplication.DISPLAY_WIDTH - ScreenUtil.dipToPx(mContext, 40);

    }

    /**
     * Removes entries in place but does not notify the view, so old rows stay visible until a
     * later appendData triggers a redraw.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    int label_layout_width;

    /**
     * On the first call the passed list itself becomes the backing list, not a copy, so later
     * appends and clear also change the caller's list. Later calls add entries at the end, and a
     * null argument there makes addAll throw.
     */
    public void appendData(List<WantBuyBean> data) {
        if (list != null) {
            list.addAll(data);
        } else {
            list = data;
        }

        notifyDataSetChanged();
    }

    /**
     * The stored id is only compared with 0 in getView and is never inflated; rows always use
     * item_want_buy.
     */
    public void setItemLayout(int id) {
        resId = id;
    }

    @Override
    public int getCount() {

        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list this returns the boxed Integer 0 rather than a bean.
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the margins below are applied by hand.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_want_buy, null);
            // Checked only when a row is inflated, so a recycled row keeps the margins it was
            // created with.
            if (resId == 0) {
                LinearLayout l = (LinearLayout) convertView.findViewById(R.id.item_want_buy_layout);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Left, top, right and bottom margins are 8, 12, 8 and 0 dp.
                lp.setMargins(ScreenUtil.dipToPx(8), ScreenUtil.dipToPx(12), ScreenUtil.dipToPx(8), ScreenUtil.dipToPx(0));
                l.setLayoutParams(lp);
            }
            holder = new ViewHolder();
            holder.bargainTv = (TextView) convertView.findViewById(R.id.item_want_buy_bargain_num_tv);
            holder.imgIv = (FenvatoImageView) convertView.findViewById(R.id.item_want_buy_pic_iv);
            holder.seriaNameTv = (TextView) convertView.findViewById(R.id.item_want_buy_seria_tv);
            holder.specNameTv = (TextView) convertView.findViewById(R.id.item_want_buy_spec_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.item_want_buy_price_tv);
            holder.msrpTv = (TextView) convertView.findViewById(R.id.item_want_buy_msrp_tv);
            holder.ratingLl = (LinearLayout) convertView.findViewById(R.id.item_want_buy_rat_ll);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_want_buy_rating);
            holder.ratingTv = (TextView) convertView.findViewById(R.id.item_want_buy_rat_tv);
            holder.rating1Tv = (TextView) convertView.findViewById(R.id.item_want_buy_rat1_tv);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_want_buy_pb);
            holder.percentTipTv = (TextView) convertView.findViewById(R.id.item_want_buy_tv);
            holder.markeyTv = (TextView) convertView.findViewById(R.id.item_want_buy_market_tv);

            holder.item_want_buy_recommend_sign = (LeanTextView)convertView.findViewById(R.id.item_want_buy_recommend_sign);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WantBuyBean bean = list.get(position);
        // Hidden for null or empty text and shown again otherwise, because a recycled row may have
        // been hidden.
        if (TextUtils.isEmpty(bean.bargain_content)) {
            holder.bargainTv.setVisibility(View.GONE);
        } else {
            holder.bargainTv.setVisibility(View.VISIBLE);
            holder.bargainTv.setText(bean.bargain_content);
        }
        if (!TextUtils.isEmpty(bean.spec_img)) {

            // RGB_565 uses two bytes per pixel and no alpha, half of ARGB_8888; the placeholder
            // shows until loading ends.
            picasso.load(bean.spec_img).config(Bitmap.Config.RGB_565).placeholder(R.drawable.zwt_woxiangmai).into(holder.imgIv);
        } else {
            holder.imgIv.setImageResource(R.drawable.item_spec_icon);
        }

        holder.seriaNameTv.setText(bean.series_name);
        holder.specNameTv.setText(bean.spec_name);
        // Parsed as a double and cast to long, which drops the fraction: "123456.78" becomes
        // 123456. A null or non-numeric string makes parseDouble throw.
        holder.priceTv.setText("￥"+NumberFormat.format((long) (Double.parseDouble(bean.base_price))));
        holder.msrpTv.setText("￥"+NumberFormat.format((long) (Double.parseDouble(bean.msrp))));
        holder.msrpTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 加中间横线
        // One integer drives both views: percent 35 sets progress 35 and the text "35%" followed
        // by content.
        holder.progressBar.setProgress(bean.buy_percent.percent);
        holder.percentTipTv.setText(bean.buy_percent.percent + "%" + bean.buy_percent.content);

        // Without an evaluation the whole rating row is hidden, so no recycled stars remain.
        if (bean.evaluate != null) {
            holder.ratingLl.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(bean.evaluate.star);
            holder.ratingTv.setText(String.valueOf(bean.evaluate.star));
            holder.rating1Tv.setText("(" + bean.evaluate.content + ")");
        } else {
            holder.ratingLl.setVisibility(View.GONE);
        }

        holder.markeyTv.setText(bean.market_analysis);

        // The label shows only when resId is 0 and recommend is non-empty; every other case hides
        // it.
        if(resId==0){
            //推荐标签
            if(!TextUtils.isEmpty(bean.recommend)){
                holder.item_want_buy_recommend_sign.setText(bean.recommend);
                holder.item_want_buy_recommend_sign.setVisibility(View.VISIBLE);
            }else{
                holder.item_want_buy_recommend_sign.setVisibility(View.GONE);
            }
        }else{
            holder.item_want_buy_recommend_sign.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Measures the label at its natural size with UNSPECIFIED specs, then returns meaWidth + label
     * width + 6. For example, 100 and a 50px label give 156.
     */
    private int getLabelWidth(int meaWidth, TextView label) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        label.measure(w, h);
        return meaWidth + label.getMeasuredWidth() + 6;
    }

    class ViewHolder {
        TextView bargainTv;
        FenvatoImageView imgIv;
        TextView seriaNameTv;
        TextView specNameTv;
        TextView priceTv;
        TextView msrpTv;
        LinearLayout ratingLl;
        RatingBar ratingBar;
        TextView ratingTv;
        TextView rating1Tv;
        ProgressBar progressBar;
        TextView percentTipTv;
        TextView markeyTv;
        LeanTextView item_want_buy_recommend_sign;
    }
}
