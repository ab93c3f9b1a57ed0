/*
 * A bottom bar with a call button and a group-buy button, shown only when the server returns a
 * group-buy link. requestFloatBarStatus stores the activity, ids and flag, POSTs series_id and
 * area_id as JSON, and on reply either shows the bar and keeps the returned bean or hides the bar;
 * an error hides it. The button clicks then open the free-call screen or the group-buy sign-up
 * screen using the stored data. Until a reply arrives the bar keeps whatever visibility it already
 * had.
 */
package com.fenvato.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.activity.FreeCallActivity;
import com.fenvato.app.activity.SignTuanActivity;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.DetailFloatBarBean;
import com.fenvato.utilities.base.BaseActivity;

public class DetailFloatBarView extends LinearLayout {

    private LinearLayout baseinfobtmll;
    private LinearLayout base_info_tuan_ll;
    private TextView base_info_call_tv;
    private String seriesId;
    private String areaId;
    /**
     * Must be a BaseActivity, because the call click casts it.
     */
    private Activity mActivity;
    private boolean isAutoDetail;

    /**
     * Set only by a reply with a non-empty tuan link; the group-buy click reads its fields.
     */
    private DetailFloatBarBean.FloatBarBean floatBarBean;

    public DetailFloatBarView(Context context) {
        super(context);
        initView();
    }

    public DetailFloatBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailFloatBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The bar layout is inflated as children of this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_detail_buttom, this);
        baseinfobtmll = (LinearLayout) findViewById(R.id.base_info_btm_ll);
        base_info_tuan_ll = ((LinearLayout) findViewById(R.id.base_info_tuan_ll));
        base_info_call_tv = ((TextView) findViewById(R.id.base_info_call_tv));
        base_info_call_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickActionByCall();
            }
        });
        base_info_tuan_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickActionByTuan();
            }
        });
    }

    private void clickActionByCall() {
        if (isAutoDetail) {
            AppApplication.zhugeEvent("单品页_电话_点击button", "");
        }
        // Uses BaseActivity's startActivity with an animation resource, so mActivity must have
        // been set by requestFloatBarStatus first.
        Intent i = new Intent(getContext(), FreeCallActivity.class);
        ((BaseActivity) mActivity).startActivity(i, R.anim.in_from_top);
    }
    private void clickActionByTuan() {
        if (isAutoDetail) {
            AppApplication.zhugeEvent("车型详情页_报名团购_点击", "");
        }
        Intent i = new Intent(getContext(), SignTuanActivity.class);
        // The sign-up screen gets the link, a fixed title, the series id and the group-buy id from
        // the stored reply.
        i.putExtra("url", floatBarBean.tuan);
        i.putExtra("title", "报名团购");
        i.putExtra("series_id", seriesId);
        i.putExtra("tuan_id", floatBarBean.tuan_id);
        getContext().startActivity(i);
    }

    /**
     * 是否加载浮动条
     *
     * @param activity
     */
    public void requestFloatBarStatus(Activity activity, String seriesId, String areaId, final boolean isAutoDetail) {
        // Stored before the request so the listeners and later clicks can use them.
        mActivity = activity;
        this.seriesId = seriesId;
        this.areaId = areaId;
        this.isAutoDetail = isAutoDetail;

        JsonObject obj = new JsonObject();
        obj.addProperty("series_id", seriesId);
        obj.addProperty("area_id", areaId);
        MCAppRequest request = new MCAppRequest<DetailFloatBarBean>(Request.Method.POST, UrlManager.AUTO_FLOAT_BAR, obj.toString(),
                new Response.Listener<DetailFloatBarBean>() {
                    @Override
                    public void onResponse(DetailFloatBarBean response) {
                        // A null response leaves the bar's visibility as it was.
                        if (response != null) {
                            // A missing content or empty link hides the bar; any earlier
                            // floatBarBean stays in place.
                            if (response.content == null || TextUtils.isEmpty(response.content.tuan)) {
                                setVisibility(GONE);
                            } else {
                                floatBarBean = response.content;
                                setVisibility(VISIBLE);
                                // Reads the method's final parameter captured by the listener,
                                // which matches the field just set.
                                if(isAutoDetail) {
                                    AppApplication.zhugeEvent("车型详情页_报名团购_展示", "");
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request error hides the bar.
                setVisibility(GONE);
            }
        }, DetailFloatBarBean.class);

        request.doRequest();
    }

}
