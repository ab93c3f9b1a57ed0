/*
 * Shows the details of one group buy. The id and type passed to intentInto are posted to the
 * detail endpoint each time the screen resumes, and the reply fills a header view, a timeline of
 * progress entries and two optional actions. The timeline is a CommonAdapter over the shared
 * groupProgressBeens list, wrapped in a HeaderAndFooterWrapper so the header scrolls with the
 * rows; the list is refilled in place and the wrapper is then notified. A CountDownTimer counts
 * down to the opening and is cancelled before each restart and on destroy. Header taps open car
 * selection, the bottom bar opens signup again, and the icon opens a call or text dialog.
 */
package com.fenvato.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.BuyCarInfo;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.util.UtilBase;
import com.fenvato.app.view.BayCarDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类的作用：详情页面<br>
 */
public class BayCarServiceInfoActivity extends AppBaseActivity {
    public static final String TAG = BayCarServiceInfoActivity.class.getSimpleName();
    /**
     * Extra keys carry the class name as a prefix, so intentInto and onBaseCreate must both go
     * through these constants; any other key string would leave tuanId and tuanType null.
     */
    private static final String TUAN_ID = TAG + "tuanId";
    private static final String TUAN_TYPE = TAG + "cardType";
    /**
     * The adapter built in onBaseCreate holds this same list object, so the response handler
     * clears and refills it rather than assigning a new list.
     */
    private List<BuyCarInfo.ContentBean.GroupProgressBean> groupProgressBeens = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private TextView tvTitle, tvAddress, tvOtherTime, tvTime, tvNumber;
    private String tuanId, tuanType;
    /**
     * Built on the first icon tap and reused for later taps; only its picture, name and
     * description are refreshed each time.
     */
    private BayCarDialog bayCarDialog;
    private ImageView ivPhoneOrShortMessage;
    private FrameLayout frameBaseBottom;
    private FrameLayout frameTopGo;
    private LinearLayout line1TopGo;
    /**
     * Holds the running countdown so that a reload or destroy can cancel it; it stays null until
     * the first successful load.
     */
    private CountDownTimer countDownTimerOut;

    public static void intentInto(Context activity, String tuan_id, String cardType) {
        Intent intent = new Intent(activity, BayCarServiceInfoActivity.class);
        intent.putExtra(TUAN_ID, tuan_id);
        intent.putExtra(TUAN_TYPE, cardType);
        // NEW_TASK lets callers pass a non-activity Context such as the application; without it
        // Android refuses to start an activity from that kind of context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_bay_service_info);
        setMainTitle("团购详情");
        AppApplication.zhugeEvent("购车服务-团购详情页_展示", null);
        showBackButton();
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        frameBaseBottom = (FrameLayout) findViewById(R.id.frameBaseBottom);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ivPhoneOrShortMessage = (ImageView) findViewById(R.id.ivPhoneOrShortMessage);
        // The adapter keeps a reference to groupProgressBeens, so later changes to that list
        // appear once the wrapper is notified.
        CommonAdapter commonAdapter = new CommonAdapter<BuyCarInfo.ContentBean.GroupProgressBean>(this, R.layout.item_tuan_arrange, groupProgressBeens) {
            @Override
            protected void convert(ViewHolder holder, BuyCarInfo.ContentBean.GroupProgressBean o, int position) {
                if (o == null) {
                    return;
                }
                TextView tvTimeCreate = (TextView) holder.itemView.findViewById(R.id.tvTimeCreate);
                TextView tvContent = (TextView) holder.itemView.findViewById(R.id.tvContent);
                TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.tvTitle);
                ImageView ivDot = (ImageView) holder.itemView.findViewById(R.id.ivDot);
                View viewTop = holder.itemView.findViewById(R.id.viewTop);
                View viewBottom = holder.itemView.findViewById(R.id.viewBottom);
                // Position 1 gets the orange in-progress dot and no upper connector, and every
                // other position is drawn gray with the finished dot. For three entries, position
                // 1 is highlighted and position 3 hides its lower connector, which closes the
                // timeline.
                if (position == 1) {
                    viewTop.setVisibility(View.INVISIBLE);
                    ivDot.setImageResource(R.drawable.tuan_ing_yuan);
                    tvTitle.setTextColor(Color.parseColor("#FF8506"));
                    tvContent.setTextColor(Color.parseColor("#FF8506"));
                    tvTimeCreate.setTextColor(Color.parseColor("#FF8506"));
                } else {
                    tvTitle.setTextColor(Color.parseColor("#939393"));
                    tvContent.setTextColor(Color.parseColor("#939393"));
                    tvTimeCreate.setTextColor(Color.parseColor("#939393"));
                    viewTop.setVisibility(View.VISIBLE);
                    // Visibility is set both ways because holders are recycled; a holder that once
                    // hid its bottom connector must show it again when it is bound to a middle
                    // row.
                    if (position == groupProgressBeens.size()) {
                        viewBottom.setVisibility(View.GONE);
                    } else {
                        viewBottom.setVisibility(View.VISIBLE);
                    }
                    ivDot.setImageResource(R.drawable.tuan_ing_yuan_over);
                }
                //拼接字符串   1 普通 2 带有团长的状态  3 到店状态
                    String content = o.desc;
                    // Types 1, 4 and 5, and any unlisted type, show desc alone. Type 2 appends the
                    // leader's name and phone, and type 3 adds the arrival time and the address on
                    // new lines.
                    switch (o.type) {
                        case 1:
                        case 4:
                        case 5:
                            content = o.desc;
                            tvContent.setText(content);
                            break;
                        case 2:
                            content = o.desc + "  团长：" + o.regimental_commander_name + " " + o.regimental_commander_phone;
                            // With no phone there is nothing to highlight, so the plain text is
                            // set.
                            if (!TextUtils.isEmpty(o.regimental_commander_phone)) {
                                SpannableStringBuilder style = new SpannableStringBuilder(content);
                                // The span covers only the trailing phone number, because content
                                // ends with it. With a 5-character phone and content of length 15,
                                // the orange runs from index 10 to 15.
                                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8506")), content.length() - o.regimental_commander_phone.length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                tvContent.setText(style);
                            } else {
                                tvContent.setText(content);
                            }
                            break;
                        case 3:
                            content = o.desc + "\n" + "到店时间：" + o.to_shop_time + "\n" + "地址：" + o.address;
                            tvContent.setText(content);
                            break;
                        default:
                            tvContent.setText(content);
                            break;

                    }
                tvTitle.setText(o.status_title);
                tvTimeCreate.setText(o.time);
            }
        };
        // The wrapper puts the header in front of the rows, so the RecyclerView is given the
        // wrapper and not the inner adapter.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(commonAdapter);
        View headView = LayoutInflater.from(this).inflate(R.layout.item_bay_service_info_headview, null);
        // These are looked up in headView, not in the activity layout, so this tvTitle field is
        // the header's title and differs from each row's local tvTitle.
        tvTitle = (TextView) headView.findViewById(R.id.tvTitle);
        frameTopGo = (FrameLayout) headView.findViewById(R.id.frameTopGo);
        line1TopGo = (LinearLayout) headView.findViewById(R.id.line1TopGo);
        tvAddress = (TextView) headView.findViewById(R.id.tvAddress);
        tvOtherTime = (TextView) headView.findViewById(R.id.tvOtherTime);
        tvNumber = (TextView) headView.findViewById(R.id.tvNumber);
        tvTime = (TextView) headView.findViewById(R.id.tvTime);
        mHeaderAndFooterWrapper.addHeaderView(headView);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        // No request is sent here; the first load comes from onResume, which runs after creation,
        // once these ids are set.
        tuanId = getIntent().getStringExtra(TUAN_ID);
        tuanType = getIntent().getStringExtra(TUAN_TYPE);
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from signup or car selection refreshes the
        // progress, the listeners and the countdown.
        getGroupBuyDetail(tuanId, tuanType);
    }

    /**
     * 总的开团类   时间
     *
     * @param time
     */
    private void startCountdown(long time) {
        // The countdown arrives in seconds and the timer works in milliseconds. A countdown of 90
        // runs for 90000 ms with a tick each second, and 0 goes straight to the finished text.
        // The countdown of an earlier load is stopped first.
        if (countDownTimerOut != null) {
            countDownTimerOut.cancel();
        }
        countDownTimerOut = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining milliseconds are formatted by UtilBase.formatTime, and the text is
                // rebuilt on each one-second tick.
                tvOtherTime.setText("距开团：    " + UtilBase.formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                tvOtherTime.setText("距开团：    已结束");
            }
        };
        countDownTimerOut.start();
    }

    @Override
    protected void onBaseDestroy() {
        super.onBaseDestroy();
        // Cancelling stops further ticks from writing to the views of a destroyed screen.
        if (countDownTimerOut != null) {
            countDownTimerOut.cancel();
        }
    }


    /**
     * 去单品页
     *
     * @param brandBeanName
     * @param brandId
     * @param styleListBeanId
     * @param seName
     */
    private void goChooseActivity(String brandBeanName, String brandId, String styleListBeanId, String seName) {
        Intent intent = new Intent(this, ChooseCarActivity.class);
        // Brand and series travel as two Car2CBean values under ChooseCarKeyConstant keys, inside
        // one HashMap extra named hashMap; the receiving screen must read that same extra name.
        final HashMap<String, Object> map = new HashMap<>();
        Car2CBean brandBean = new Car2CBean();
        brandBean.setName(brandBeanName);
        brandBean.setId(brandId);
        Car2CBean seriesBean = new Car2CBean();
        seriesBean.setId(styleListBeanId);
        seriesBean.setName(seName);

        map.put(ChooseCarKeyConstant.BRAND_ID, brandBean);
        map.put(ChooseCarKeyConstant.SERIES_ID, seriesBean);
        intent.putExtra("hashMap", map);
        AppApplication.zhugeEvent("购车服务-团购详情页_点击跳转单品页", null);
        startActivity(intent);
    }


    private void getGroupBuyDetail(String tuanId, String card_type) {
        JsonObject jsonObjec = new JsonObject();
        jsonObjec.addProperty("card_id", tuanId);
        jsonObjec.addProperty("card_type", card_type);
        // Posts a JSON body of card_id and card_type. The reply is parsed into BuyCarInfo and
        // handed to the listener below, and request errors go to the error listener.
        MCAppRequest<BuyCarInfo> objRequest = new MCAppRequest<>(Request.Method.POST, UrlManager.GROUPBUY_DETAIL,
                jsonObjec.toString(), new Response.Listener<BuyCarInfo>() {
            @Override
            public void onResponse(final BuyCarInfo response) {
                // A reply whose head fails parseHeadObject shows the retry view; both outcomes
                // hide the loading dialog.
                if (!parseHeadObject(response)) {
                    showRetryRequestNetwork();
                    hideLoadingDialog();
                } else {
                    hideLoadingDialog();
                    // A successful reply with null content leaves the screen as it was.
                    if (response.content != null) {
                        // Clearing before addAll keeps the adapter's list reference valid and
                        // makes a reload replace the old entries instead of appending to them.
                        groupProgressBeens.clear();
                        groupProgressBeens.addAll(response.content.group_progress);
                        if (null != mHeaderAndFooterWrapper) {
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                        }
                        final BuyCarInfo.ContentBean.GroupbuyDesBean gdb = response.content.groupbuyDes;
                        tvTitle.setText(gdb.brand_name + gdb.series_name);
                        tvAddress.setText("团购地址：" + gdb.address);
                        tvTime.setText(gdb.start_time);
                        tvNumber.setText("已参团\n" + gdb.number_person + "人");
                        // The raw countdown seconds show until the timer's first tick replaces
                        // them with the formatted time; a countdown of 0 goes straight to the
                        // finished text.
                        tvOtherTime.setText("距开团：    " + gdb.countdown);
                        startCountdown(gdb.countdown);
                        // Listeners are replaced on every load and capture this load's gdb, so
                        // taps use the newest brand and series.
                        frameTopGo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goChooseActivity(gdb.brand_name, gdb.brand_id, gdb.series_id, gdb.series_name);
                            }
                        });
                        line1TopGo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goChooseActivity(gdb.brand_name, gdb.brand_id, gdb.series_id, gdb.series_name);
                            }
                        });
                        //1 重新拼团
                        if (response.content.rebuy_flag == 1) {
                            // The bar is hidden in the else branch, so a reload that no longer
                            // carries the flag removes a bar that was shown earlier.
                            AppApplication.zhugeEvent("购车服务-团购详情页_重新报团展示", null);
                            frameBaseBottom.setVisibility(View.VISIBLE);
                            frameBaseBottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(BayCarServiceInfoActivity.this, SignTuanActivity.class);
                                    // Signup opens with the url and the next group id from the
                                    // reply, not with the current tuanId.
                                    intent.putExtra("url", response.content.tuan_url);
                                    intent.putExtra("tuan_id", response.content.next_tuan_id);
                                    intent.putExtra("title", "报名团购");
                                    AppApplication.zhugeEvent("购车服务-团购详情页_重新报团点击", null);
                                    intent.putExtra("series_id", gdb.series_id);
                                    startActivity(intent);

                                }
                            });
                        } else {
                            frameBaseBottom.setVisibility(View.GONE);
                        }

                        //1 展示  其余不展示
                        if (response.content.call_able == 1) {
                            // Any value other than 1 hides the icon, including on a reload after
                            // it had been shown.
                            ivPhoneOrShortMessage.setVisibility(View.VISIBLE);
                            ivPhoneOrShortMessage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppApplication.zhugeEvent("购车服务-团购详情页_点击团长头像", null);
                                    // The dialog and its call and text callbacks are built on the
                                    // first tap only; later taps reuse the same instance.
                                    if (bayCarDialog == null) {
                                        bayCarDialog = new BayCarDialog(BayCarServiceInfoActivity.this, new BayCarDialog.DialogCallBack() {
                                            @Override
                                            public void phone() {
                                                bayCarDialog.dismiss();
                                                // ACTION_CALL places the call directly, while the
                                                // text option sends ACTION_SENDTO with an smsto:
                                                // address, which opens a messaging app for the same
                                                // number.
                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + gdb.regimental_commander_phone));
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void shortMessage() {
                                                bayCarDialog.dismiss();
                                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                                                        Uri.parse("smsto:" + gdb.regimental_commander_phone));
                                                startActivity(sendIntent);
                                            }
                                        });
                                    }
                                    // An empty image value is replaced by a fixed string before it
                                    // goes to setMessage.
                                    String uri = gdb.regimental_commander_img;
                                    if (TextUtils.isEmpty(uri)) {
                                        uri = "http://www.baidu.png";
                                    }
                                    // Picture, name and description are set on every tap, before
                                    // show.
                                    bayCarDialog.setMessage(uri, gdb.regimental_commander_name, gdb.regimental_commander_des);
                                    bayCarDialog.show();
                                }
                            });
                        } else {
                            ivPhoneOrShortMessage.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Request failures take the same path as a failed head check: the retry view is
                // shown, then the loading dialog is hidden.
                showRetryRequestNetwork();
                hideLoadingDialog();
            }
        }, BuyCarInfo.class, false);
        // doRequest only sends the request. The listeners run later, so no code placed after this
        // line can rely on the reply.
        objRequest.doRequest();
    }
}
