/*
 * Builds the home-page thirty-day trading block from one TradingBean. The constructor inflates a
 * fixed layout and wires the right-hand link to open the full trading list. setTransactionRecord
 * fills the counters, an optional content link and a ranked list of series rows, rebuilding those
 * rows from scratch on each call. A tap on a ranked row is handed to the CallBack given to
 * setCallBack; it is read at tap time, so it may be set before or after the data.
 */
package com.fenvato.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.activity.TradingListActivity;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.HomeBean;
import com.fenvato.app.classagent.WebUrlAgent;

public class HomeTransactionRecord extends LinearLayout {
    private LinearLayout linearBase;

    private LinearLayout linearAddTopThree;

    /**
     * Read only when a ranked row is tapped, so while it is null those taps do nothing and nothing
     * fails.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public HomeTransactionRecord(final Context context) {
        this(context, null);
    }

    public HomeTransactionRecord(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors funnel here. Inflating with attachToRoot true makes this
     * LinearLayout the layout's parent, which is why findViewById on this view finds the layout's
     * ids.
     */
    public HomeTransactionRecord(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_headview_thirty_transaction_record, this, true);
        linearBase = ((LinearLayout) findViewById(R.id.linearBase));
        linearAddTopThree = ((LinearLayout) findViewById(R.id.linearAddTopThree));

        TextView tvRight = ((TextView) findViewById(R.id.tvRight));
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs an analytics event before navigating. The constructor's context is captured
                // here and used to start the list screen.
                AppApplication.zhugeEvent("30天行情_点击查看成交记录", null);
                context.startActivity(new Intent(context, TradingListActivity.class));
            }
        });

    }

    public void setTransactionRecord(final HomeBean.ContentBean.TradingBean homeBean) {
        // A null bean hides the whole block. Any bean makes it visible again, so a later call with
        // data restores a block that an earlier null hid.
        if (homeBean == null) {
            linearBase.setVisibility(View.GONE);
            return;
        } else {
            linearBase.setVisibility(View.VISIBLE);
        }
        TextView tvThirtyNub = ((TextView) findViewById(R.id.tvThirtyNub));
        TextView tvQuanNub = ((TextView) findViewById(R.id.tvQuanNub));
        TextView tvFenNub = ((TextView) findViewById(R.id.tvFenNub));
        TextView tvThirtyContent = ((TextView) findViewById(R.id.tvThirtyContent));
        if (homeBean.cms != null) {
            tvThirtyContent.setVisibility(View.VISIBLE);

            tvThirtyContent.setText(homeBean.cms.name);
            // The listener reads homeBean.cms again at tap time. The cast of getContext() to
            // Activity requires this view to have been created with an Activity context, or the
            // tap throws ClassCastException.
            tvThirtyContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeBean.cms != null) {
                        WebUrlAgent webUrlAgent = WebUrlAgent.getInstance();
                        webUrlAgent.setPageInfo((Activity) getContext(), homeBean.cms.name, true);
                        webUrlAgent.doRequestWebUrlReturnNewPage(homeBean.cms.h5_url, null);
                    }
                    if (homeBean.cms != null) {
                        CommonH5Activity.intentInto(getContext(), homeBean.cms.h5_url, homeBean.cms.name
                        );
                    }

                }
            });
        } else {
            tvThirtyContent.setVisibility(View.GONE);
        }
        // When thirty_trading is null the three counters keep the text they already had, from the
        // layout or from a previous call.
        if (homeBean.thirty_trading != null) {
            tvThirtyNub.setText(homeBean.thirty_trading.suc_num);
            tvQuanNub.setText("全款购车" + homeBean.thirty_trading.fullpa_per);
            tvFenNub.setText("分期购车" + homeBean.thirty_trading.installment);

        }
        if (homeBean.top == null || homeBean.top.isEmpty()) {
            linearAddTopThree.setVisibility(GONE);
        } else {
            linearAddTopThree.setVisibility(VISIBLE);
            // Drops rows from a previous call so that binding again does not stack duplicates.
            linearAddTopThree.removeAllViews();

            int size = homeBean.top.size();
            for (int i = 0; i < size; i++) {
                final HomeBean.ContentBean.TradingBean.TopBean tb = homeBean.top.get(i);
                // Inflated with a null parent, so the item root's layout params are not applied
                // when it is added below.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.home_focus_top_item, null);

                TextView tvContent = ((TextView) view.findViewById(R.id.tvContent));
                TextView tvCarper = ((TextView) view.findViewById(R.id.tvCarper));
                ImageView ivTopMain = ((ImageView) view.findViewById(R.id.ivTopMain));
                ImageView ivTop = ((ImageView) view.findViewById(R.id.ivTop));
                tvContent.setText(tb.car_series + "   " + tb.deal_num + "人成交");

                ivTopMain.setVisibility(VISIBLE);
                // The sign of car_per picks the trend icon: positive shows the rise drawable and
                // negative the fall drawable. Zero keeps the slot but makes it INVISIBLE rather
                // than GONE, so the row's layout does not shift.
                if (tb.car_per > 0) {
                    ivTopMain.setImageResource(R.drawable.top_zhang);
                } else if (tb.car_per < 0) {
                    ivTopMain.setImageResource(R.drawable.green_down);
                } else {
                    ivTopMain.setVisibility(INVISIBLE);
                }


                ivTop.setVisibility(VISIBLE);
                // Only indexes 0 to 2 get a rank badge. For a list of five, rows 0 to 2 show top1
                // to top3, and rows 3 and 4 keep an invisible badge slot.
                if (i == 0) {
                    ivTop.setImageResource(R.drawable.top1);

                } else if (i == 1) {
                    ivTop.setImageResource(R.drawable.top2);

                } else if (i == 2) {
                    ivTop.setImageResource(R.drawable.top3);
                } else {
                    ivTop.setVisibility(INVISIBLE);
                }


                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onTransactionRecordClck(tb);
                        }
                    }
                });
                // The sign is dropped because the icon already shows direction. A car_per of -3
                // displays the same magnitude as 3, followed by %.
                tvCarper.setText(Math.abs(tb.car_per) + "%");
                linearAddTopThree.addView(view);
            }
        }

    }


    /**
     * Receives the TopBean behind a tapped ranked row.
     */
    public interface CallBack {
        void onTransactionRecordClck(HomeBean.ContentBean.TradingBean.TopBean topBean);

    }
}
