/*
 * Builds one row per spec comparison, placing two cars side by side with image, title, want-to-buy
 * count, MSRP, discount, deal prices and deal count. Every getView call inflates a fresh row, with
 * no recycling. Two pre-draw listeners per row even out the heights of the two title views. The
 * first stores its title's measured height in an adapter field. The second compares its own title
 * against that field and raises both minimum heights to the taller one. The context and list
 * fields come from the superclass.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.AutoDetailBean;
import com.fenvato.utilities.util.NumberFormat;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DetailCarCompareAdapter extends LinearLayoutBaseAdapter {

    Picasso mPicasso;

    public DetailCarCompareAdapter(Context context, List list) {
        super(context, list);
        mPicasso = Picasso.with(context);
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list given to the constructor must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_detail_car_compare, null);
        final TextView item_car_compare_numtv = (TextView) view.findViewById(R.id.item_car_compare_numtv);
        final ImageView item_car_compare_lineiv = (ImageView) view.findViewById(R.id.item_car_compare_lineiv);
        ImageView item_car_compare_spec_iv1 = (ImageView) view.findViewById(R.id.item_car_compare_spec_iv1);
        final TextView item_car_compare_spec_tv1 = (TextView) view.findViewById(R.id.item_car_compare_spec_tv1);
        TextView item_car_compare_likenum_tv1 = (TextView) view.findViewById(R.id.item_car_compare_likenum_tv1);
        ImageView item_car_compare_likenum_iv1 = (ImageView) view.findViewById(R.id.item_car_compare_likenum_iv1);
        TextView item_car_compare_msrp_tv1 = (TextView) view.findViewById(R.id.item_car_compare_msrp_tv1);
        TextView item_car_compare_sale_tv1 = (TextView) view.findViewById(R.id.item_car_compare_sale_tv1);
        TextView item_car_compare_di_tv1 = (TextView) view.findViewById(R.id.item_car_compare_di_tv1);
        TextView item_car_compare_gao_tv1 = (TextView) view.findViewById(R.id.item_car_compare_gao_tv1);
        TextView item_car_compare_count_tv1 = (TextView) view.findViewById(R.id.item_car_compare_count_tv1);

        ImageView item_car_compare_spec_iv2 = (ImageView) view.findViewById(R.id.item_car_compare_spec_iv2);
        final TextView item_car_compare_spec_tv2 = (TextView) view.findViewById(R.id.item_car_compare_spec_tv2);
        TextView item_car_compare_likenum_tv2 = (TextView) view.findViewById(R.id.item_car_compare_likenum_tv2);
        ImageView item_car_compare_likenum_iv2 = (ImageView) view.findViewById(R.id.item_car_compare_likenum_iv2);
        TextView item_car_compare_msrp_tv2 = (TextView) view.findViewById(R.id.item_car_compare_msrp_tv2);
        TextView item_car_compare_sale_tv2 = (TextView) view.findViewById(R.id.item_car_compare_sale_tv2);
        TextView item_car_compare_di_tv2 = (TextView) view.findViewById(R.id.item_car_compare_di_tv2);
        TextView item_car_compare_gao_tv2 = (TextView) view.findViewById(R.id.item_car_compare_gao_tv2);
        TextView item_car_compare_count_tv2 = (TextView) view.findViewById(R.id.item_car_compare_count_tv2);
        // Items are cast, so each element must be an AutoDetailSpecCompareBean or this throws
        // ClassCastException.
        final AutoDetailBean.AutoDetailSpecCompareBean bean = (AutoDetailBean.AutoDetailSpecCompareBean) list.get(position);
        item_car_compare_numtv.setText(NumberFormat.format(bean.compare_num));
        // With no image URL, no load is started and the image view is left as inflated.
        if (!TextUtils.isEmpty(bean.img1)) {
            mPicasso.load(bean.img1).placeholder(R.drawable.zwt_chexingduibi).into(item_car_compare_spec_iv1);
        }
        item_car_compare_spec_tv1.setText(bean.title1);
        item_car_compare_likenum_tv1.setText(bean.wantbuy_num1 + "人");
        item_car_compare_msrp_tv1.setText(bean.msrp1);
        // An empty pf_per1, or one that parses to exactly 10, shows the no-discount label.
        // Anything else is shown with the discount suffix, so "8.5" becomes "8.5折". A non-numeric
        // value throws.
        if (TextUtils.isEmpty(bean.pf_per1) || Double.parseDouble(bean.pf_per1) == 10) {
            item_car_compare_sale_tv1.setText("无折扣");
        } else {
            item_car_compare_sale_tv1.setText(bean.pf_per1 + "折");
        }
        item_car_compare_di_tv1.setText(bean.pf_deal1);
        item_car_compare_gao_tv1.setText(bean.pt_deal1);
        item_car_compare_count_tv1.setText(bean.deal_num1);
        if (!TextUtils.isEmpty(bean.img2)) {
            mPicasso.load(bean.img2).placeholder(R.drawable.zwt_chexingduibi).into(item_car_compare_spec_iv2);
        }
        item_car_compare_spec_tv2.setText(bean.title2);
        item_car_compare_likenum_tv2.setText(bean.wantbuy_num2 + "人");
        item_car_compare_msrp_tv2.setText(bean.msrp2);
        // For the second car the test is 10 or more, so "10.5" also shows the no-discount label,
        // while values below 10 get the suffix.
        if (TextUtils.isEmpty(bean.pf_per2) || Double.parseDouble(bean.pf_per2) >= 10) {
            item_car_compare_sale_tv2.setText("无折扣");
        } else {
            item_car_compare_sale_tv2.setText(bean.pf_per2 + "折");
        }
        item_car_compare_di_tv2.setText(bean.pf_deal2);
        item_car_compare_gao_tv2.setText(bean.pt_deal2);
        item_car_compare_count_tv2.setText(bean.deal_num2);


        // The last row hides its separator line and every other row shows it.
        if (position == list.size() - 1) {
            item_car_compare_lineiv.setVisibility(View.GONE);
        } else {
            item_car_compare_lineiv.setVisibility(View.VISIBLE);
        }
        ViewTreeObserver vto1 = item_car_compare_spec_tv1.getViewTreeObserver();

        // The listener is kept in a field as well as registered, and each new row overwrites that
        // field with its own listener. Returning true lets the draw go ahead.
        onPreDrawListener1 = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                specTvHeight1 = item_car_compare_spec_tv1.getMeasuredHeight();
                return true;
            }
        };
        vto1.addOnPreDrawListener(onPreDrawListener1);

        ViewTreeObserver vto2 = item_car_compare_spec_tv2.getViewTreeObserver();

        // Runs on every pre-draw pass. Only when both heights are known (non-zero) and differ are
        // both titles given the taller height as their minimum. For example, 48 and 96 pixels both
        // become at least 96.
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int specTvHeight2 = item_car_compare_spec_tv2.getMeasuredHeight();
                if (specTvHeight1 != 0 && specTvHeight2 != 0 && specTvHeight1 != specTvHeight2) {
                    specTvHeight2 = Math.max(specTvHeight1, specTvHeight2);
                    item_car_compare_spec_tv1.setMinimumHeight(specTvHeight2);
                    item_car_compare_spec_tv2.setMinimumHeight(specTvHeight2);
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Shared by every row. It holds the height last measured by any row's first-title listener and
     * is read by each row's second-title listener.
     */
    int specTvHeight1 = 0;

    ViewTreeObserver.OnPreDrawListener onPreDrawListener1;
}
