/*
 * Shows a bargain header that fills itself from a POST request. initData stores the status and
 * listener, then requests expectation data by id. On success, the response content becomes
 * expectBean, the title area is set according to the status, the list is rebuilt through
 * ExpectAdapter, and any bargain info is passed to the listener. For status 2, a Handler counts
 * bargain_surplus_time down once per second through mRunnable, shows hours and minutes, and asks
 * the listener to refresh at zero. stopCountdown removes all pending ticks.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.adapter.ExpectAdapter;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.bean.BargainExpectBean;
import com.fenvato.app.interfaces.BargainListListener;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.utilities.util.ToastUtil;

public class AutoHeaderBargainView extends LinearLayout {

    Context mContext;
    TextView bargain_status_tv;
    TextView bargain_desc_tv;
    TextView bargain_rate_tv;
    TextView bargain_hour_tv;
    TextView bargain_second_tv;
    ImageView bargain_status_iv;
    LinearLayout bargain_list_title_ll;
    LinearLayout header_bargain_time_ll;
    LinearLayoutForListView bargain_list_layout;
    /**
     * Content of the last successful response; the title setup reads it and every countdown tick
     * decrements its remaining time.
     */
    BargainExpectBean.ExpectBean expectBean;

    public AutoHeaderBargainView(Context context) {
        super(context);
        init(context);
    }

    public AutoHeaderBargainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.header_product_bargain, this);
        bargain_status_tv = (TextView)findViewById(R.id.header_bargain_status_tv);
        bargain_desc_tv = (TextView)findViewById(R.id.header_bargain_desc_tv);
        bargain_rate_tv = (TextView)findViewById(R.id.header_bargain_rate_tv);
        bargain_hour_tv = (TextView)findViewById(R.id.header_bargain_hour_tv);
        bargain_second_tv = (TextView)findViewById(R.id.header_bargain_second_tv);
        bargain_status_iv = (ImageView)findViewById(R.id.header_bargain_status_iv);
        header_bargain_time_ll = (LinearLayout)findViewById(R.id.header_bargain_time_ll);
        bargain_list_title_ll = (LinearLayout)findViewById(R.id.header_bargain_list_title_ll);
        bargain_list_layout = (LinearLayoutForListView)findViewById(R.id.header_bargain_list_layout);
    }

    /**
     * Stored by initData and read only after the response arrives, to choose the title.
     */
    int mBargainStatus;
    /**
     * Every callback path calls this without a null check, so initData must be given a non-null
     * listener.
     */
    BargainListListener mBargainListener;
    private void initBargainTitle(String title,String desc,int resId){
        bargain_status_tv.setText(title);
        bargain_desc_tv.setText(desc);
        // A resId of 0 keeps whatever image is already shown.
        if (resId != 0)bargain_status_iv.setImageResource(resId);
    }

    //初始化砍价title
    private void initbargainTitle(int status) {
        // Status 2 starts the countdown, 3 or 6 shows failure, 4 or 7 shows success, and 5 shows
        // given up; any other value leaves the title area as it is.
        if (status == 2) {
            //讲价中
            if(expectBean != null){
                initBargainTitle("您本轮砍价的成功率为","本轮结束后可以调整预期提高成功率",0);
                // If rate is 85 the text is "85%", and the span covers characters 0 to 2, so only
                // the digits are enlarged.
                bargain_rate_tv.setText(getSpannableString(expectBean.rate+"%",0,String.valueOf(expectBean.rate).length()));
                // Starts the countdown tick. Each tick schedules the next one, so a tick still
                // pending from an earlier call is dropped first.
                mHandler.removeCallbacks(mRunnable);
                mHandler.removeMessages(1);
                // The first tick is sent right away, so the time shows without waiting a second.
                mHandler.sendEmptyMessage(1);
                bargain_rate_tv.setVisibility(VISIBLE);
                header_bargain_time_ll.setVisibility(VISIBLE);
                bargain_list_title_ll.setVisibility(VISIBLE);
            }
        } else if (status == 3 || status == 6) {
            //失败和次轮砍价
            initBargainTitle("您本轮砍价未成功","适当降低预期，提高成功率",R.drawable.fail);
            bargain_status_iv.setVisibility(VISIBLE);
            bargain_list_title_ll.setVisibility(VISIBLE);
        } else if (status == 4 || status == 7) {
            //成功以及多轮砍价成功
            initBargainTitle("已成功","购车顾问30分钟内联系您提车",R.drawable.success);
            bargain_status_iv.setVisibility(VISIBLE);
            bargain_list_title_ll.setVisibility(VISIBLE);
        } else if (status == 5) {
            //已经放弃砍价
            initBargainTitle("您已经放弃砍价","已退款",R.drawable.giveitup);
            bargain_status_iv.setVisibility(VISIBLE);
        }
    }

    public void initData(int status,String prediction_id,BargainListListener listener) {
        mBargainStatus = status;
        mBargainListener = listener;
        requestExpectListData(prediction_id);
    }

    /**
     * Stops the countdown; the host calls it when its screen is destroyed.
     */
    public void stopCountdown() {
        // Passing null removes every message and runnable on this handler, which ends the
        // self-rescheduling countdown.
        mHandler.removeCallbacksAndMessages(null);
    }

    private SpannedString getSpannableString(String text,int from,int to){
        SpannableString spanString = new SpannableString(text);
        // 21 with dip set to true sizes the spanned range at 21dp.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(21,true);
        spanString.setSpan(span, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannedString(spanString);
    }

    // Counts the remaining bargain time down once per second and refreshes when it reaches zero
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(expectBean != null){
                // For 3725 seconds, hour is 1 and minute is (3725 - 3600) / 60 = 2; leftover
                // seconds are not shown, and the second field gets the minutes.
                int hour = expectBean.bargain_surplus_time/3600;
                int minute = (expectBean.bargain_surplus_time - hour*60*60)/60;
                bargain_hour_tv.setText(String.valueOf(hour));
                bargain_second_tv.setText(String.valueOf(minute));
                // At zero, the listener is asked to refresh and no further tick is scheduled;
                // otherwise one second is taken off and the next tick is posted.
                if(expectBean.bargain_surplus_time == 0){
                    mBargainListener.doRefresh();
                }else {
                    expectBean.bargain_surplus_time --;
                    // mRunnable sends message 1 again, so each tick schedules the next until the
                    // time reaches zero or stopCountdown runs.
                    mHandler.postDelayed(mRunnable,1000);
                }
            }

        }
    };

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };

    private void requestExpectListData(String bargainId) {
        JsonObject obj = new JsonObject();
        // Body is {"id": bargainId}.
        obj.addProperty("id",bargainId);
        MCAppRequest request = new MCAppRequest<BargainExpectBean>(
                Request.Method.POST,
                UrlManager.AUTO_BARGAIN_EXPECT,
                obj.toString(),
                new Response.Listener<BargainExpectBean>() {
                    @Override
                    public void onResponse(BargainExpectBean response) {
                        // A null response or a non-success code shows a toast and reports failure;
                        // a success with null content does nothing and calls no listener method.
                        if(response == null){
                            ToastUtil.show("解析失败");
                            mBargainListener.doLoadFail();
                        }else if (response.getCode() != UrlManager.CODE_SUCCESS){
                            ToastUtil.show(response.getDesc());
                            mBargainListener.doLoadFail();
                        }else {
                            if(response.content != null){
                                expectBean = response.content;
                                //更新砍价title
                                initbargainTitle(mBargainStatus);
                                //更新列表
                                bargain_list_layout.removeAllViews();
                                ExpectAdapter adapter = new ExpectAdapter(mContext,response.content.expect);
                                bargain_list_layout.setAdapter(adapter);
                                if(response.content.bargain_info != null){
                                    mBargainListener.callBackShowBargain(response.content.bargain_info);
                                }

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only report failure, with no toast.
                        mBargainListener.doLoadFail();
                    }
                },
                BargainExpectBean.class
        );
        request.doRequest();
    }
}
