/*
 * Shows hot-activity banners as pages of a ViewPager, one page per entry, each with a picture
 * loaded by Picasso. setHotData hides the block for null or empty input. Otherwise it builds every
 * page view up front and hands the list to a new ViewPagerAdapter, which only attaches and
 * detaches those ready-made views as the pager asks. Taps on a page pass its entry to the CallBack
 * current at tap time.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvato.app.R;
import com.fenvato.app.bean.HomeInfo;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeHot extends LinearLayout {
    private LinearLayout linearBase;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private CallBack callBack;

    public interface CallBack {
        void onHomeSina(HomeInfo.ContentBean dwBean);
    }

    public HomeHot(Context context) {
        this(context, null);
    }

    public HomeHot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_headview_hot_activity, this, true);
        linearBase = (LinearLayout) findViewById(R.id.linearBase);
    }

    public void setHotData(List<HomeInfo.ContentBean> hotActivityBeen) {

        if (hotActivityBeen == null || hotActivityBeen.isEmpty()) {
            linearBase.setVisibility(View.GONE);
            return;
        }
        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        linearBase.setVisibility(View.VISIBLE);

        // The same dimension resource serves as the gap between pages.
        int pagePadding = getResources().getDimensionPixelOffset(R.dimen.home_wait_time_margin_top);
        List<View> views = new ArrayList<>();
        final int size = hotActivityBeen.size();
        for (int i = 0; i < size; i++) {
            final HomeInfo.ContentBean promiseListBean = hotActivityBeen.get(i);
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.home_headview_hot_activity_item, null);
            ImageView ivSinaBg = (ImageView) inflate.findViewById(R.id.ivBg);
            Picasso.with(getContext()).load(promiseListBean.img).config(Bitmap.Config.RGB_565)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .placeholder(R.drawable.car_second).into(ivSinaBg);
            inflate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onHomeSina(promiseListBean);
                    }
                }
            });
            // Gap between pages, except after the last one
            if (size != 1 && i != size - 1) {
                // The padding sits inside the image on its right edge, so the gap is part of the
                // page itself; a single page gets none.
                ivSinaBg.setPadding(0, 0, pagePadding, 0);
            }
            views.add(inflate);
        }

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
        // Each call installs a fresh adapter over freshly inflated views, replacing any earlier
        // pages.
        mViewPager.setAdapter(viewPagerAdapter);
    }




    /**
     * Pager adapter over a fixed list of already inflated views, where each view also serves as
     * its own page key.
     */
    public class ViewPagerAdapter extends PagerAdapter {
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
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewLists.get(position), 0);
            // The view just added to the pager is the returned key, which isViewFromObject
            // compares against.
            return viewLists.get(position);
        }
    }
}
