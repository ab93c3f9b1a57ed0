/*
 * Shows a car-model detail screen built from the spec and area ids carried in the launching
 * Intent's AutoBundleBean. onBaseCreate reads that bean, onBaseResume calls requestBaseInfoData,
 * and a successful reply is stored in infoBean and drawn by initContentView. initContentView
 * rebuilds the ListView's headers and footers from whichever parts of the reply are present, then
 * asks for share text that turns on the title-bar share button. Share-dialog choices are routed to
 * sendWebPage. A RESULT_OK return for HeaderSpecTopView.WANT_BUY_REQUEST_CODE sets
 * isActivityResult. That flag makes the reload message the header's handler and stops onBaseResume
 * from sending its own request while it is set.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.adapter.TradingListAdapter;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.AutoDetailBean;
import com.fenvato.app.bean.DetailTradingShareBean;
import com.fenvato.app.interfaces.LoadPageListener;
import com.fenvato.app.social.SocialService;
import com.fenvato.app.view.AutoHeaderAnswerView;
import com.fenvato.app.view.DetailFloatBarView;
import com.fenvato.app.view.DetailPriceTreadView;
import com.fenvato.app.view.FooterDetailCarCompareView;
import com.fenvato.app.view.FooterTuanCommentView;
import com.fenvato.app.view.HeaderSpecTopView;
import com.fenvato.app.view.ShareDialog;
import com.fenvato.utilities.util.ToastUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

public class AutoDetailActivity extends SocialService implements ShareDialog.AlertViewClick,
        LoadPageListener {
    private ListView baseinfolistview;
    private DetailFloatBarView baseinfoFloatView;
    HeaderSpecTopView headerSpecTopView;
    DetailPriceTreadView detailPriceTreadView;
    View dealTitleView;
    TradingListAdapter listAdapter;
    View dealFooterView;
    FooterTuanCommentView footerTuanCommentView;
    AutoHeaderAnswerView questionView;
    FooterDetailCarCompareView footerDetailCarCompareView;
    /**
     * Content of the last base-info reply that passed parseHeadObject; every init method and the
     * share click handler dereference it, so they must only run after it is set.
     */
    AutoDetailBean.ContentBean infoBean;
    String specId;
    String areaId;
    /**
     * Filled by requestFloatBarAndShareInfo; stay null until that reply arrives.
     */
    String share_title,share_desc,share_h5_url;
    /**
     * Set once the share icon and its click listener are installed, so repeated share replies on
     * each reload do not attach them again.
     */
    boolean isShowShare = false;
    Handler mHandler = new Handler();
    /**
     * True from a want-buy RESULT_OK until the following base-info reply has been handled.
     */
    boolean isActivityResult = false;
    Dialog shareDialog;
    /**
     * Handler returned by HeaderSpecTopView.init on the latest rebuild; used to send message 1
     * after an activity result.
     */
    Handler specTopHandler;

    public void initViews() {
        baseinfolistview = (ListView) findViewById(R.id.base_info_listview);
        baseinfoFloatView = (DetailFloatBarView) findViewById(R.id.base_info_btm_ll);
        // Registers this activity as the load listener, so its doLoadSuccess and doLoadFail
        // callbacks are the ones reached.
        loadPageListener = this;
        setMainTitle("车型详情");
        showBackButton();
    }

    /**
     * Runs on every successful base-info reply. Each header and footer added by an earlier pass is
     * removed first; otherwise the ListView would hold them twice after a reload. The init calls
     * below then re-add only the views the new data supports, in the order headers and footers
     * appear.
     */
    public void initContentView() {
        if (headerSpecTopView != null)
            baseinfolistview.removeHeaderView(headerSpecTopView);
        if (detailPriceTreadView != null)
            baseinfolistview.removeHeaderView(detailPriceTreadView);
        if (dealTitleView != null)
            baseinfolistview.removeHeaderView(dealTitleView);
        if (dealFooterView != null)
            baseinfolistview.removeFooterView(dealFooterView);
        if (footerTuanCommentView != null)
            baseinfolistview.removeFooterView(footerTuanCommentView);
        if (questionView != null)
            baseinfolistview.removeFooterView(questionView);
        if (footerDetailCarCompareView != null)
            baseinfolistview.removeFooterView(footerDetailCarCompareView);

        // The adapter is created once and afterwards refilled in place. The visible row count is
        // capped at three: 5 deals give 3, 2 deals give 2.
        if (listAdapter == null) {
            listAdapter = new TradingListAdapter(this, infoBean.deal_list);
            listAdapter.setLayout_resource_id(R.layout.item_detail_trading, false,
                    infoBean.card_service != null ? infoBean.card_service.card_url : "",
                    infoBean.card_service != null ? infoBean.card_service.tips_content : "");
            listAdapter.setmShowCount(infoBean.deal_list.size() > 3 ? 3 : infoBean.deal_list.size());
            baseinfolistview.setAdapter(listAdapter);
        } else {
            listAdapter.clear();
            listAdapter.appendData(infoBean.deal_list);
            listAdapter.setmShowCount(infoBean.deal_list.size() <= 3 ? infoBean.deal_list.size() : 3);
            listAdapter.notifyDataSetChanged();
        }

        initHeaderView();
        initPriceTreadView();
        initDealTitleView();
        initDealFooterView();
        initTuanCommentView();
        initAnswerView();
        initCarCompareView();

        // Share info is re-requested with the current ids on each rebuild.
        requestFloatBarAndShareInfo(specId, areaId);

    }

    private void initHeaderView() {
        if (headerSpecTopView == null)
            headerSpecTopView = new HeaderSpecTopView(this);
        // The spec header is always added, and it is not selectable.
        baseinfolistview.addHeaderView(headerSpecTopView, null, false);
        // Keeps the handler from this init so a later activity result can message the freshly
        // built header.
        specTopHandler = headerSpecTopView.init(infoBean.car_model, false, areaId, this);
    }

    private void initPriceTreadView() {
        // Added only when a trend URL is present; if a reload lacks it, the view removed in
        // initContentView stays out.
        if (infoBean.price_trend != null && !TextUtils.isEmpty(infoBean.price_trend.price_trend_url)) {
            if (detailPriceTreadView == null)
                detailPriceTreadView = new DetailPriceTreadView(this);
            baseinfolistview.addHeaderView(detailPriceTreadView, null, false);
            detailPriceTreadView.init(this, infoBean.price_trend.price_trend_url);
        }
    }

    private void initDealTitleView() {
        // The deal title shows once there is at least one trade. The "all N" link appears only
        // above three, matching the three-row cap: 7 trades show "全部7条" and open
        // TradingListActivity with mode 0.
        if (infoBean.car_model.getTradingNum() >= 1) {
            if (dealTitleView == null)
                dealTitleView = LayoutInflater.from(this).inflate(R.layout.header_detail_deal_title, null);
            if (infoBean.car_model.getTradingNum() > 3) {
                TextView tradingTv = (TextView) dealTitleView.findViewById(R.id.header_detail_all_trading_tv);
                tradingTv.setVisibility(View.VISIBLE);
                tradingTv.setText("全部" + infoBean.car_model.getTradingNum() + "条");
                tradingTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppApplication.zhugeEvent("车型详情页_30天成交记录_点击", "");
                        TradingListActivity.intentToFromDetailActivity(AutoDetailActivity.this,
                                infoBean.car_model.spec_id,
                                areaId, 0);
                    }
                });
            }

            baseinfolistview.addHeaderView(dealTitleView, null, false);
        }
    }

    private void initDealFooterView() {
        // Four or more trades means rows are hidden by the cap, so a footer opens the same list
        // with mode 1.
        if (infoBean.car_model.getTradingNum() >= 4) {
            if (dealFooterView == null)
                dealFooterView = LayoutInflater.from(this).inflate(R.layout.footer_detail_deal, null);
            TextView moreTv = (TextView) dealFooterView.findViewById(R.id.footer_detail_deal_screen_tv);
            moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TradingListActivity.intentToFromDetailActivity(AutoDetailActivity.this,
                            infoBean.car_model.spec_id,
                            areaId, 1);
                }
            });
            baseinfolistview.addFooterView(dealFooterView, null, false);
        }
    }

    private void initTuanCommentView() {
        // The group-buy comment footer needs a non-empty comment body.
        if (infoBean.head_comment != null && !TextUtils.isEmpty(infoBean.head_comment.content)) {
            if (footerTuanCommentView == null)
                footerTuanCommentView = new FooterTuanCommentView(this);
            baseinfolistview.addFooterView(footerTuanCommentView, null, false);
            footerTuanCommentView.init(infoBean.head_comment,
                    infoBean.car_model.series_id, false, areaId);
        }
    }

    private void initAnswerView() {
        // The answer footer needs both answer_model and its answer.
        if (infoBean.answer_model != null && infoBean.answer_model.answer != null) {
            if (questionView == null)
                questionView = new AutoHeaderAnswerView(this);
            baseinfolistview.addFooterView(questionView, null, false);

            questionView.initData(infoBean, this, areaId, true);
        }
    }

    private void initCarCompareView() {
        // The comparison footer needs a non-empty spec_compare list.
        if (infoBean.spec_compare != null && !infoBean.spec_compare.isEmpty()) {
            if (footerDetailCarCompareView == null)
                footerDetailCarCompareView = new FooterDetailCarCompareView(this);
            baseinfolistview.addFooterView(footerDetailCarCompareView, null, false);

            footerDetailCarCompareView.init(infoBean.spec_compare, this, infoBean.car_model);
        }
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    /**
     * Pull-to-refresh repeats the full base-info load after the base class's own refresh work.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        requestBaseInfoData();
    }

    /**
     * The ids are re-read from paramsBean on every call and posted as a JSON body with keys
     * area_id and spec_id. The ids are also kept in fields for the share request and click
     * handlers.
     */
    private void requestBaseInfoData() {
        specId = paramsBean.specId;
        areaId = paramsBean.areaId;
        JsonObject obj = new JsonObject();
        obj.addProperty("area_id", areaId);
        obj.addProperty("spec_id", specId);
        MCAppRequest request = new MCAppRequest<AutoDetailBean>(Request.Method.POST,
                UrlManager.AUTO_BASE_INFO, obj.toString(), new Response.Listener<AutoDetailBean>() {
            @Override
            public void onResponse(AutoDetailBean response) {
                // The global loading view is hidden before the header check, so it goes away even
                // when parseHeadObject rejects the reply.
                hideGlobalLoadingView(true);
                if (parseHeadObject(response)) {
                    try {
                        infoBean = response.content;
                        // Skips view work when the reply arrives after the activity has begun
                        // finishing.
                        if (!isFinishing()) {
                            initContentView();
                            // The float bar is keyed by series id, not spec id.
                            baseinfoFloatView.requestFloatBarStatus(AutoDetailActivity.this, infoBean.car_model.series_id, areaId, true);
                            // After a want-buy result, message 1 goes to the header built in this
                            // pass. The flag is then cleared so later resumes reload again.
                            if(isActivityResult){
                                if(specTopHandler!=null)
                                    specTopHandler.sendEmptyMessage(1);
                                isActivityResult = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideLoadingDialog();
                        ToastUtil.show("数据解析失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error swaps in the retry-network view.
                showRetryRequestNetwork();
            }
        }, AutoDetailBean.class);
        request.doRequest();
    }

    private void requestFloatBarAndShareInfo(String specid, String areaid) {
        JsonObject obj = new JsonObject();
        obj.addProperty("spec_id", specid);
        obj.addProperty("area_id",areaid);
        MCAppRequest mRequest = new MCAppRequest<DetailTradingShareBean>(Request.Method.POST,
                UrlManager.AUTO_SPEC_SHARE, obj.toString(), new Response.Listener<DetailTradingShareBean>() {
            @Override
            public void onResponse(DetailTradingShareBean response) {
                if (parseHeadObject(response)) {
                    if(response.content==null){
                        ToastUtil.show("解析数据失败");
                    }else {
                        share_title = response.content.share_title;
                        share_desc = response.content.share_desc;
                        share_h5_url = response.content.share_h5_url;
                        // The share icon is only enabled when both title and description are
                        // non-empty. Replies without them leave the button hidden.
                        if (!TextUtils.isEmpty(share_title) && !TextUtils.isEmpty(share_desc)&&!isShowShare) {
                            isShowShare = true;
                            titleBar.showRightImage(R.drawable.detail_topbar_icon_share);
                            titleBar.getRightContent().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog is kept in a field so doLoadSuccess can dismiss
                                    // it.
                                    shareDialog =  ShareDialog.showDialog(AutoDetailActivity.this, AutoDetailActivity.this);
                                    AppApplication.zhugeEvent("车型详情页_分享_点击","");
                                }
                            });
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("请求失败");
            }
        }, DetailTradingShareBean.class);
        mRequest.doRequest();
    }

    /**
     * Dispatches share-dialog buttons by position. Position 1 uses the URL-first sendWebPage
     * overload. Positions 5 and 6 pass the same content and differ only in the final 1 or 0 flag.
     * Position 4 closes the dialog, and any other position does nothing. The URL comes from
     * infoBean, so this needs a loaded reply.
     */
    @Override
    public void onClick(int position,Dialog dialog) {
        switch (position) {
            case 1:
               sendWebPage(infoBean.car_model.share_h5_url, share_title, share_desc);
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                sendWebPage(share_title, share_desc,
                        infoBean.car_model.img,
                        infoBean.car_model.share_h5_url,
                        1);
                break;
            case 6:
                sendWebPage(share_title, share_desc,
                        infoBean.car_model.img,
                        infoBean.car_model.share_h5_url,
                        0);
                break;
            default:
                break;
        }
    }

    /**
     * The bean travels as a Serializable extra under "params", the key onBaseCreate reads back.
     */
    public static void startDetailActivity(Context from, AutoBundleBean paramsBean) {
        Intent intent = new Intent(from, AutoDetailActivity.class);
        intent.putExtra("params", paramsBean);
        from.startActivity(intent);
    }

    /**
     * Closes the share dialog when a load succeeds, if it is still open.
     */
    @Override
    public void doLoadSuccess() {
        if(shareDialog!=null&&shareDialog.isShowing()){
            shareDialog.dismiss();
        }
    }

    @Override
    public void doLoadFail() {
    }

    /**
     * When this screen was opened with source "frompush" and it is the only activity left,
     * SplashActivity is started after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        if (getIntent() != null && getIntent().hasExtra("source") && "frompush".equals(getIntent().getStringExtra("source"))) {
            if (getActivitySize() <= 1) {
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        // The analytics SDK is initialised again on every resume before the view event below is
        // logged.
        ZhugeSDK.getInstance().init(getApplicationContext());
        // A pending activity result has already started its own request, so the resume reload is
        // skipped to avoid a second one.
        if(!isActivityResult)
            requestBaseInfoData();

        AppApplication.zhugeEvent("车型详情页_内容展现",null);
    }

    /**
     * Launch parameters read once in onBaseCreate; requestBaseInfoData reads ids from it on every
     * load.
     */
    AutoBundleBean paramsBean;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        initViews();

        // A bad or missing extra is swallowed here and handled by the null check below.
        try {
            paramsBean = (AutoBundleBean) getIntent().getSerializableExtra("params");
        } catch (Exception e) {
        }
        // Without parameters there is nothing to request, so the screen toasts and closes.
        if (paramsBean == null) {
            ToastUtil.show("请求失败");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            // Only a successful want-buy return reloads the page. The flag set first tells the
            // reply handler to notify the header, and it keeps onBaseResume from reloading as
            // well.
            if(requestCode==HeaderSpecTopView.WANT_BUY_REQUEST_CODE){
                isActivityResult = true;
                requestBaseInfoData();
            }
        }
    }

}
