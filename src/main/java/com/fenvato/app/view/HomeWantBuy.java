/*
 * Shows a horizontally paged set of car offer cards on the home page. setWantBay inflates one card
 * per ListBean and fills its image, prices, rating and purchase-percentage fields. It then hands
 * the finished views to a new ViewPagerAdapter, which only attaches and detaches those prebuilt
 * views. Every card is therefore built up front on each call. Card taps go to the CallBack set
 * through setCallBack, which is read at tap time.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.HomeBean;
import com.fenvato.utilities.util.NumberFormat;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeWantBuy extends LinearLayout {

    private LinearLayout linearBase;
    private ViewPager viewPager;

    private ViewPagerAdapter viewPagerAdapter;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public HomeWantBuy(final Context context) {
        this(context, null);
    }

    public HomeWantBuy(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HomeWantBuy(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes this view the layout's parent, so the lookups below search the
        // inflated hierarchy.
        LayoutInflater.from(context).inflate(R.layout.home_headview_pay, this, true);
        linearBase = (LinearLayout) findViewById(R.id.linearBase);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    public void setWantBay(List<HomeBean.ContentBean.ListBean> wantBay) {
        // Null or empty input hides the block and returns without touching the pager, so any
        // earlier adapter stays attached while hidden.
        if (wantBay == null || wantBay.isEmpty()) {
            linearBase.setVisibility(GONE);
            return;
        } else {
            linearBase.setVisibility(VISIBLE);
        }

        // Both insets come from dimension resources in pixels. They are applied to the pager
        // itself, not to the cards.
        int padding = getResources().getDimensionPixelOffset(R.dimen.size_12);
        int rightPadding = getResources().getDimensionPixelOffset(R.dimen.size_17);

        List<View> viewLists = new ArrayList<>();
        int size = wantBay.size();
        for (int i = 0; i < size; i++) {
            final HomeBean.ContentBean.ListBean listBean = wantBay.get(i);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.home_item_want_buy, null);


            TextView bargainTv = (TextView) view.findViewById(R.id.item_want_buy_bargain_num_tv);
            ImageView imgIv = (ImageView) view.findViewById(R.id.item_want_buy_pic_iv);
            TextView seriaNameTv = (TextView) view.findViewById(R.id.item_want_buy_seria_tv);
            TextView specNameTv = (TextView) view.findViewById(R.id.item_want_buy_spec_tv);
            TextView priceTv = (TextView) view.findViewById(R.id.item_want_buy_price_tv);

            TextView msrpTv = (TextView) view.findViewById(R.id.item_want_buy_msrp_tv);

            LinearLayout ratingLl = (LinearLayout) view.findViewById(R.id.item_want_buy_rat_ll);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.item_want_buy_rating);
            TextView ratingTv = (TextView) view.findViewById(R.id.item_want_buy_rat_tv);
            TextView rating1Tv = (TextView) view.findViewById(R.id.item_want_buy_rat1_tv);


            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_want_buy_pb);
            TextView percentTipTv = (TextView) view.findViewById(R.id.item_want_buy_tv);
            TextView markeyTv = (TextView) view.findViewById(R.id.item_want_buy_market_tv);//市场分析
            // The choice depends only on size, so each pass of the loop sets the same padding. One
            // card gets size_12 on both sides; two or more get the larger size_17 on the right.
            if (size == 1) {
                viewPager.setPadding(padding, 0, padding, 0);
            } else {
                viewPager.setPadding(padding, 0, rightPadding, 0);

            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onHomeSina(listBean);

                    }
                }
            });
            // An empty or null bargain_content hides the badge instead of showing an empty box.
            if (TextUtils.isEmpty(listBean.bargain_content)) {
                bargainTv.setVisibility(GONE);

            } else {
                bargainTv.setVisibility(VISIBLE);
                bargainTv.setText(listBean.bargain_content);
            }
            // RGB_565 uses two bytes per pixel instead of ARGB_8888's four. NO_CACHE and NO_STORE
            // skip reading and writing Picasso's memory cache, so each bind loads the image again.
            // car_second shows until the image arrives.
            Picasso.with(getContext()).load(listBean.spec_img).config(Bitmap.Config.RGB_565).
                    memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.drawable.car_second).into(imgIv);

            seriaNameTv.setText(listBean.series_name);
            specNameTv.setText(listBean.spec_name);
            // Prices arrive as strings. They are parsed as double and truncated by the long cast,
            // so "129800.9" becomes 129800 before NumberFormat.format runs. A null or non-numeric
            // string throws from parseDouble, and nothing here catches it.
            priceTv.setText("￥" + NumberFormat.format((long) Double.parseDouble(listBean.base_price)));

            msrpTv.setText("￥" + NumberFormat.format((long) Double.parseDouble(listBean.msrp)));
            // Strikes through the list price so it reads as the reference beside base_price.
            msrpTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // The same percent drives the bar and the caption. A percent of 35 gives progress 35
            // and a caption of "35%" followed by content.
            progressBar.setProgress(listBean.buy_percent.percent);
            percentTipTv.setText(listBean.buy_percent.percent + "%" + listBean.buy_percent.content);
            // With no evaluate, the whole rating row is hidden, not just the stars.
            if (listBean.evaluate != null) {
                ratingLl.setVisibility(VISIBLE);
                ratingBar.setRating(listBean.evaluate.star);
                ratingTv.setText(String.valueOf(listBean.evaluate.star));
                rating1Tv.setText("(" + listBean.evaluate.content + ")");
            } else {
                ratingLl.setVisibility(GONE);
            }
            markeyTv.setText(listBean.market_analysis);
            viewLists.add(view);
        }
        // A fresh adapter on every call replaces all previous pages at once.
        viewPagerAdapter = new ViewPagerAdapter(viewLists);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Serves pages straight from a fixed list of prebuilt views; the adapter neither inflates nor
     * recycles them.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        //界面列表
        List<View> viewLists;

        public ViewPagerAdapter(List<View> lists) {
            viewLists = lists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, so comparing by identity is enough to
            // match them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in viewLists, so paging back re-attaches the same
            // filled view.
            container.removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent. This relies on destroyItem having detached the view
            // before the pager asks for that position again.
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }
    }

    /**
     * Receives the ListBean of the tapped card.
     */
    public interface CallBack {
        void onHomeSina(HomeBean.ContentBean.ListBean listBean);
    }
}
