/*
 * Fills a group-buy leader's comment card: avatar, title, expandable text, an optional
 * latest-market news link, a sign-up button and a like counter. init copies the comment bean and
 * the series and area ids into fields, and all three click handlers read those fields. A like is
 * saved in a local ORMLite table keyed by area_id and series_id, and is then posted to the server.
 * handleZanStatus compares the local count with the server count in thumbsNum, and it stops
 * further likes once a local record exists. init is the only call that loads data, so clicks
 * before it either do nothing or use the empty defaults.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.fenvato.app.R;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.activity.SignTuanActivity;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.AutoDetailBean;
import com.fenvato.app.bean.TradingThumbsBean;
import com.fenvato.app.db.DBHelper;
import com.fenvato.app.util.CircleTransform;
import com.fenvato.utilities.base.BasicResult;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FooterTuanCommentView extends LinearLayout {
    private Context mContext;

    private ImageView mHeaderIv;

    private TextView mTitleTv;

    private TextView mZanTv;

    private TextView mNewsTv;

    private ImageView mLinev;

    private Button mSignupBtn;

    private Picasso mPicasso;

    private AutoDetailBean.AutoDetailCommentBean infoBean;

    /**
     * Empty until init; it is used both as a DB query key and as a request field.
     */
    private String seriesId = "";

    /**
     * Server like count, kept as a string but parsed with Integer.parseInt, so it must always hold
     * a decimal integer.
     */
    private String thumbsNum = "0";

    private String areaId = "";

    //点赞数据库
    private RuntimeExceptionDao<TradingThumbsBean, Integer> mDbdao;

    private ExpandTextView mExpandableTextView;

    private ImageView mTopDividerIv;

    private ImageView mDividerIv;

    /**
     * True only when init hid the sign-up button; it gates the analytics event on the news click.
     */
    private boolean isAutoDetail = false;

    public FooterTuanCommentView(Context context) {
        super(context);
        initView(context);
    }

    public FooterTuanCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FooterTuanCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        mPicasso = Picasso.with(mContext);
        DBHelper mDbHelper = new DBHelper(context);
        // A RuntimeExceptionDao rethrows SQL failures as unchecked exceptions, so DB errors in the
        // like handler are not caught here.
        mDbdao = mDbHelper.getRuntimeExceptionDao(TradingThumbsBean.class);
        LayoutInflater.from(mContext).inflate(R.layout.footer_detail_comment, this);
        mHeaderIv = (ImageView) findViewById(R.id.footer_detail_header_iv);
        mTitleTv = (TextView) findViewById(R.id.footer_detail_title_tv);
        mZanTv = (TextView) findViewById(R.id.footer_detail_zan_tv);
        mLinev = (ImageView) findViewById(R.id.footer_detail_btm_line_iv);
        mNewsTv = (TextView) findViewById(R.id.footer_detail_news_tv);
        mSignupBtn = (Button) findViewById(R.id.footer_detail_signup_btn);
        mTopDividerIv = (ImageView) findViewById(R.id.footer_tuan_top_divider_iv);
        mDividerIv = (ImageView) findViewById(R.id.footer_tuan_divider_iv);
        mExpandableTextView = (ExpandTextView) findViewById(R.id.expand_text_view);
        //最新行情点击事件
        mNewsTv.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Ignores clicks until init has supplied a bean with a non-empty news_url.
                if (infoBean != null && !TextUtils.isEmpty(infoBean.news_url)) {
                    if (isAutoDetail) {
                        AppApplication.zhugeEvent("车型详情页_团长点评_最新行情_点击", "");
                    }
                    Intent intent = new Intent(mContext, CommonH5Activity.class);
                    intent.putExtra("url", infoBean.news_url);
                    intent.putExtra("title", "最新行情");
                    mContext.startActivity(intent);
                }
            }
        });

        //报名团购点击事件
        mSignupBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // tuan_url and tuan_id are forwarded as they are, without emptiness checks.
                if (infoBean != null) {
                    Intent intent = new Intent(mContext, SignTuanActivity.class);
                    intent.putExtra("url", infoBean.tuan_url);
                    intent.putExtra("title", "报名团购");
                    intent.putExtra("series_id", seriesId);
                    intent.putExtra("tuan_id", infoBean.tuan_id);
                    mContext.startActivity(intent);
                }
            }
        });
        //点赞的点击事件
        mZanTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the new local record as the server count plus one. For example, thumbsNum
                // "12" saves count "13" for this area and series.
                TradingThumbsBean bean = new TradingThumbsBean();
                bean.setArea_id(areaId);
                bean.setCount(String.valueOf(Integer.parseInt(thumbsNum) + 1));
                bean.setSeries_id(seriesId);
                // The record is saved before handleZanStatus so that the query finds it, marks the
                // view selected and removes this listener. A second tap then does nothing.
                mDbdao.createOrUpdate(bean);
                handleZanStatus();
                requestTuanThumbsUp();
                // Shows the incremented count directly, even where handleZanStatus kept the server
                // figure.
                mZanTv.setText(bean.getCount());

            }
        });
    }

    private void handleZanStatus() {

        Map<String, Object> map = new HashMap<>();
        map.put("area_id", areaId);
        map.put("series_id", seriesId);
        // Matches on both area_id and series_id; only the first returned row is used below.
        List<TradingThumbsBean> list = mDbdao.queryForFieldValuesArgs(map);
        //判断当前的团车是否被点击过
        if (list != null && !list.isEmpty()) {
            mZanTv.setSelected(true);
            // Shows the local count only when it is higher. For example, local 13 against server
            // 12 shows 13, but local 13 against server 15 keeps the 15 that init set.
            if (Integer.parseInt(list.get(0).getCount()) > Integer.parseInt(thumbsNum)) {
                //采用本地的点赞数据
                mZanTv.setText(list.get(0).getCount());
            }
            // The listener is only ever attached in initView, so after this the like view stays
            // inactive for the life of this view.
            mZanTv.setOnClickListener(null);

        } else {
            mZanTv.setSelected(false);
        }

    }

    public void init(AutoDetailBean.AutoDetailCommentBean model, String series_id, boolean isShowTuanButton, String area_id) {
        // A null model leaves every field and child view unchanged.
        if (model != null) {
            isAutoDetail = !isShowTuanButton;
            infoBean = model;
            seriesId = series_id;
            areaId = area_id;
            mPicasso.load(model.img).transform(new CircleTransform()).placeholder(R.drawable.mine_information_portraithead).into(mHeaderIv);
            mTitleTv.setText(TextUtils.isEmpty(model.title) ? "" : model.title);
            mExpandableTextView.updateText(TextUtils.isEmpty(model.content) ? "" : model.content);
            // An empty or null thumbs_num is treated as zero so later parseInt calls get a number.
            thumbsNum = TextUtils.isEmpty(model.thumbs_num) ? "0" : model.thumbs_num;
            mZanTv.setText(thumbsNum);
            if (!TextUtils.isEmpty(model.news)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder("最新行情 " + model.news);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#D34141"));
                // Span 0 to 4 covers exactly the four-character prefix, so only that prefix is red
                // and the space and news text keep the default colour.
                ssb.setSpan(fcs, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNewsTv.setText(ssb);
                mNewsTv.setVisibility(View.VISIBLE);
            } else {
                // Only the bottom line is hidden here; mNewsTv keeps whatever visibility the
                // layout gave it.
                mLinev.setVisibility(View.GONE);
            }
            if (isShowTuanButton) {
                mSignupBtn.setVisibility(View.VISIBLE);
                mDividerIv.setVisibility(View.GONE);
                mTopDividerIv.setVisibility(View.VISIBLE);
            } else {
                // The bottom line is also hidden whenever the sign-up button is hidden, even if
                // news text is present.
                mLinev.setVisibility(View.GONE);
                mDividerIv.setVisibility(View.VISIBLE);
                mSignupBtn.setVisibility(View.GONE);
                mTopDividerIv.setVisibility(View.GONE);
            }
            // Runs after thumbsNum is refreshed so the local-versus-server comparison uses the new
            // server count.
            handleZanStatus();
        }
    }

    private void requestTuanThumbsUp() {
        JsonObject obj = new JsonObject();
        obj.addProperty("area_id", areaId);
        obj.addProperty("series_id", seriesId);
        // Both listeners are empty, so the displayed count and the local record do not depend on
        // whether this POST succeeds.
        MCAppRequest mRequest = new MCAppRequest<>(Request.Method.POST, UrlManager.TUAN_THUMBS_UP, obj.toString(), new Response.Listener<BasicResult>() {
            @Override
            public void onResponse(BasicResult response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, BasicResult.class);
        mRequest.doRequest();
    }

}
