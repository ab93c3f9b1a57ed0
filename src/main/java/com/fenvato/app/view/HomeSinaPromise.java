/*
 * Shows promise entries as picture cards, each with a title and an image sized to a third of the
 * usable screen width. setSinaData hides the block for null or empty input. Otherwise it clears
 * lineAddCar and inflates one card per entry. The same pixel width and height serve as the image's
 * layout size and as Picasso's resize target, so the decoded bitmap matches the view. Card taps
 * pass the entry to the CallBack current at tap time.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.HomeBean;
import com.fenvato.app.util.DementionUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeSinaPromise extends LinearLayout {
    private LinearLayout baseView;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private CallBack callBack;

    public interface CallBack {
        void onHomeSina(HomeBean.ContentBean.PromiseListBean dwBean);
    }

    public HomeSinaPromise(Context context) {
        this(context, null);
    }

    public HomeSinaPromise(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSinaPromise(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_headview_sina_promise, this, true);
        baseView = (LinearLayout) findViewById(R.id.linearBase);
    }

    public void setSinaData(List<HomeBean.ContentBean.PromiseListBean> promise_list) {
        if (promise_list == null || promise_list.isEmpty()) {
            baseView.setVisibility(View.GONE);
            return;
        }
        // Unlike the other home views, this takes the third after converting to pixels: if 330 dp
        // converts to 660 px, each card is 220 px wide.
        int width = DementionUtil.getScreenWidthInDp(getContext()) - 30;
        width = DementionUtil.dip2px(getContext(), width);
        width = width / 3;
        // Fixed card height of 90 dp, converted to pixels.
        int height = DementionUtil.dip2px(getContext(), 90);

        LinearLayout lineAddCar = (LinearLayout) findViewById(R.id.lineAddCar);
        baseView.setVisibility(View.VISIBLE);
        lineAddCar.removeAllViews();
        int size = promise_list.size();
        for (int i = 0; i < size; i++) {
            // A new LayoutParams for each card, applied to the image rather than to the inflated
            // card.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,height);
            final HomeBean.ContentBean.PromiseListBean promiseListBean = promise_list.get(i);
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.home_headview_sina_promise_item, null);
            TextView tvContent = (TextView) inflate.findViewById(R.id.tvTitle);
            ImageView ivSinaBg = (ImageView) inflate.findViewById(R.id.ivSinaBg);
            tvContent.setText(promiseListBean.name);
            Picasso.with(getContext()).load(promiseListBean.img).config(Bitmap.Config.RGB_565).resize(width, height)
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
            ivSinaBg.setLayoutParams(lp);
            lineAddCar.addView(inflate);
        }
    }
}
