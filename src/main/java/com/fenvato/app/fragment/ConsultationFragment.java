/*
 * Hosts a three-tab pager of web pages whose answer, news and encyclopedia URLs, in that order,
 * come from a POST keyed by the stored city code. requestData builds ViewPagerAdapters from the
 * response. It may override one tab's URL with the activity's page and c_url extras, then selects
 * a tab after a short delay. A broadcast receiver registered in onAttach and removed in onDestroy
 * lets web pages switch tabs with a new URL and toggle touch interception on the pager. An ask
 * button, visible only on tab 0, opens a question dialog or a login screen, and onResume and
 * onPause report viewing time through AppApplication.zhugeEvent.
 */
package com.fenvato.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.MainActivity;
import com.fenvato.app.R;
import com.fenvato.app.activity.FloatingLoginActivity;
import com.fenvato.app.adapter.ViewPagerAdapters;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.ConstationBean;
import com.fenvato.app.classagent.DetailQuestionCommitAgent;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.util.ToastUtil;
import com.fenvato.utilities.viewpager.view.indicator.IndicatorViewPager;
import com.fenvato.utilities.viewpager.view.indicator.ScrollIndicatorView;
import com.fenvato.utilities.viewpager.view.indicator.slidebar.ColorBar;
import com.fenvato.utilities.viewpager.view.indicator.transition.OnTransitionTextListener;

/**
 * Description: 购车咨询界面
 */
public class ConsultationFragment extends AppBaseFragment{
    /**
     * These three actions are the only ones the receiver's filter accepts, so senders must use
     * these exact strings.
     */
    public static final String WEBVIEW_CLOSE_CONSULTATION_ACTION = "com.fenvato.app.app.ConsultationFragment.WEBVIEW_CLOSE";
    public static final String WEBVIEW_OPEN_CONSULTATION_ACTION = "com.fenvato.app.app.ConsultationFragment.WEBVIEW_OPEN";
    public static final String WEB_HANDLER_CONSULTATION_ACTION = "com.fenvato.app.app.ConsultationFragment.WEB";
    public ScrollIndicatorView indicator;
    private ViewPager viewPager;
    private OnClickLinkBroadcastReceiver linkBroadcastReceiver;
    private ViewPagerAdapters mViewPageAdapter;
    private ImageView mQuestionIv;
    /**
     * Tab requested through showAppointItem before the adapter exists. It becomes the initial tab
     * when the response arrives without a page extra.
     */
    private int mAppointIndex = 0;
    private IndicatorViewPager indicatorViewPager;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not applied here.
        return inflater.inflate(R.layout.fragment_car_consulting,null);
    }

    @Override
    public void onView(View view, Bundle savedInstanceState) {
        super.onView(view, savedInstanceState);

        indicator = (ScrollIndicatorView) view.findViewById(R.id.detail_indicator);
        viewPager = (ViewPager)view.findViewById(R.id.detail_viewPager);
        mQuestionIv = (ImageView)view.findViewById(R.id.detail_question_iv);

        viewPager.setOffscreenPageLimit(3);
        indicator.setScrollBar(new ColorBar(mActivity, Color.RED, 5));
        //设置tab的变化时，字体颜色的变化
        int selectColorId = R.color.red_color;
        int unSelectColorId = R.color.color_6;

        indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(mActivity, selectColorId, unSelectColorId));

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // 设置缓存页面的个数
        indicatorViewPager.setPageOffscreenLimit(3);
        // Tab indices follow the order of the URLs passed to setInfo: 1 is news and 2 is
        // encyclopedia. Tab 0 sends no event from this listener.
        final IndicatorViewPager.OnIndicatorPageChangeListener trackListener = new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                if (currentItem == 1){
                    AppApplication.zhugeEvent("购车咨询_资讯_界面展示","");
                }else if (currentItem == 2){
                    AppApplication.zhugeEvent("购车咨询_百科界面展示","");
                }
            }
        };
        indicatorViewPager.setOnIndicatorPageChangeListener(trackListener);
        // The response handler sets the adapter and the selected tab later and asynchronously.
        // That is why the visibility listener below can be installed after this call.
        requestData();

        // 选中问答的页面时才显示问题按钮; the pager keeps one listener, so this one also sends the tab events
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                trackListener.onIndicatorPageChange(preItem, currentItem);
                mQuestionIv.setVisibility(currentItem == 0 ? View.VISIBLE : View.GONE);
            }
        });

        // 提问
        mQuestionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.zhugeEvent("购车咨询_问答_提问点击","");
                // Login state is read from local config on each click. When the user is not logged
                // in, the login screen is started from the host MainActivity under
                // REQUESTION_REQUEST_CODE, so the result reaches the activity rather than this
                // fragment.
                if (!FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false)) {
                    Intent intent = new Intent(mActivity, FloatingLoginActivity.class);
                    ((MainActivity)mActivity).startActivityForResult(intent, REQUESTION_REQUEST_CODE);
                }else{
                    // mHandler is passed in; a message with what equal to 1 on it reloads the
                    // first tab's page.
                    DetailQuestionCommitAgent.getInstance().showCommitQuestionDialog(mActivity, null,mHandler);
                }
            }
        });
    }

    /**
     * The request code shared by the login launch and onActivityResult below.
     */
    public static final int REQUESTION_REQUEST_CODE = 0x000000de;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // The receiver is created only when mActivity is already set and not finishing;
            // otherwise linkBroadcastReceiver stays null and onDestroy skips unregistering.
            if (null != mActivity && !mActivity.isFinishing()){
                linkBroadcastReceiver = new OnClickLinkBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WEB_HANDLER_CONSULTATION_ACTION);
                intentFilter.addAction(WEBVIEW_OPEN_CONSULTATION_ACTION);
                intentFilter.addAction(WEBVIEW_CLOSE_CONSULTATION_ACTION);
                mActivity.registerReceiver(linkBroadcastReceiver, intentFilter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch absorbs that and any other exception.
        try{
            Context context = null;
            if (null != mActivity){
                context = mActivity;
                if (null != linkBroadcastReceiver){
                    context.unregisterReceiver(linkBroadcastReceiver);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 指定显示哪个tab子项
     * @param index 位置
     */
    public void showAppointItem(int index){
        // Before the data arrives, the index is only stored, and requestData's response applies
        // it. Afterwards it must be below the adapter's tab count: with 3 tabs, index 3 shows the
        // error toast instead.
        if (null != mViewPageAdapter && null != indicatorViewPager){
            if (mViewPageAdapter.getCount() > index){
                indicatorViewPager.setCurrentItem(index,false);
            }else{
                ToastUtil.show("位置错误");
            }
        }else{
            mAppointIndex = index;
        }
    }

    private void requestData() {
        JsonObject obj = new JsonObject();
        // Only the stored city code is sent, so a change of area needs a new request; onResume
        // handles that.
        obj.addProperty("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));


        MCAppRequest<ConstationBean> request = new MCAppRequest<ConstationBean>(Request.Method.POST, UrlManager.CONSULTATION_URL,
                obj.toString(), new Response.Listener<ConstationBean>() {
            @Override
            public void onResponse(ConstationBean response) {
                if (parseHeadObject(response)) {
                    // A new adapter is built on every accepted response, so onResume's
                    // reSetWebInfo and the receiver act on the latest one.
                    mViewPageAdapter = new ViewPagerAdapters(((MainActivity) mActivity).getSupportFragmentManager(), mActivity);
                    // The page extra decides which slot takes c_url in place of the server URL,
                    // and which tab opens first. NEW uses slot 1, STRATEGY slot 2 and ANSWER slot
                    // 0. A page value matching none of them leaves setInfo uncalled and
                    // currentItem at its previous value.
                    if (null != mActivity.getIntent() &&
                            mActivity.getIntent().hasExtra("page")){
                        String page = mActivity.getIntent().getStringExtra("page");
                        String url = mActivity.getIntent().getStringExtra("c_url");
                        if (TextUtils.equals(page, WebUrlAgent.getInstance().WEB_CONSULTATION_NEW)){
                            mViewPageAdapter.setInfo(new String[]{response.content.answer_url,url,response.content.encyclopedias_url});
                            currentItem = 1;
                        }else if (TextUtils.equals(page,WebUrlAgent.getInstance().WEB_CONSULTATION_STRATEGY)){
                            mViewPageAdapter.setInfo(new String[]{response.content.answer_url,response.content.news_url,url});
                            currentItem = 2;
                        }else if (TextUtils.equals(page,WebUrlAgent.getInstance().WEB_CONSULTATION_ANSWER)){
                            mViewPageAdapter.setInfo(new String[]{url,response.content.news_url,response.content.encyclopedias_url});
                            currentItem = 0;
                        }
                    }else{
                        mViewPageAdapter.setInfo(new String[]{response.content.answer_url,
                                response.content.news_url,response.content.encyclopedias_url});
                        // With no page extra, all three server URLs are used, and the tab stored
                        // by showAppointItem (0 by default) is opened.
                        currentItem = mAppointIndex;
                    }

                    indicatorViewPager.setAdapter(mViewPageAdapter);
                    // The tab is selected 500 ms after setAdapter. currentItem is a field, so the
                    // value it holds when the runnable runs is the one applied.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            indicatorViewPager.setCurrentItem(currentItem, false);
                        }
                    }, 500);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only shows the error message and hides the dialog; unlike
                // ChooseNameFragment, no retry view is offered.
                ToastUtil.show(error.getMessage());
                hideLoadingDialog();

            }
        }, ConstationBean.class);

        request.doRequest();

    }
    /**
     * Bound to the looper of the thread that creates the fragment, and also used for the delayed
     * tab selection. Only what equal to 1 is handled, by reloading the page in tab 0.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                WebFragment currentItem = mViewPageAdapter.getCurrentItem(0);
                if (null != currentItem){
                    currentItem.reLoadData();
                }
            }
        }
    };

    private long startTime = 0;
    @Override
    public void onResume() {
        super.onResume();

        // A changed area refetches all URLs, and the flag is cleared so this happens once.
        // Otherwise an existing adapter only resets its web info, and no adapter yet means a new
        // request.
        if (AppApplication.AREA_IS_CHANGE) {
            AppApplication.AREA_IS_CHANGE = false;
            requestData();
        } else {
            if (mViewPageAdapter != null) {
                mViewPageAdapter.reSetWebInfo();
            } else {
                requestData();
            }
        }
        // Marks the start of the visible period that onPause reports.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Integer division truncates to whole seconds, so 65400 ms becomes 65, and the number goes
        // into the event name itself.
        long currentTime = System.currentTimeMillis() - startTime;
        AppApplication.zhugeEvent("购车咨询_停留时间_"+(currentTime/1000)+"s","");
    }

    /**
     * 点击HTML中的连接时广播事件接收器
     */
    private class OnClickLinkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // page selects the slot that c_url replaces, mapped as in requestData, and that tab is
            // shown at once. A page value matching none of the three keeps position 0.
            if (TextUtils.equals(action, WEB_HANDLER_CONSULTATION_ACTION)){
                String page = intent.getStringExtra("page");
                String url = intent.getStringExtra("c_url");
                int position = 0;
                if (TextUtils.equals(page, WebUrlAgent.getInstance().WEB_CONSULTATION_NEW)){
                    position = 1;
                }else if (TextUtils.equals(page,WebUrlAgent.getInstance().WEB_CONSULTATION_STRATEGY)){
                    position =2;
                }else if (TextUtils.equals(page,WebUrlAgent.getInstance().WEB_CONSULTATION_ANSWER)){
                    position = 0;
                }
                mViewPageAdapter.setNewUrl(position,url);
                indicatorViewPager.setCurrentItem(position,false);
            }else if (TextUtils.equals(action,WEBVIEW_CLOSE_CONSULTATION_ACTION)){
                // requestDisallowInterceptTouchEvent(true) stops the pager and its parents from
                // intercepting touches; the OPEN action clears that again.
                if (null != viewPager){
                    viewPager.requestDisallowInterceptTouchEvent(true);
                }
            }else if (TextUtils.equals(action, WEBVIEW_OPEN_CONSULTATION_ACTION)){
                if (null != viewPager){
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
    }

    /**
     * Tab chosen in requestData's response and read later by the delayed runnable.
     */
    int currentItem = 0;
    /**
     * This is not Fragment.onActivityResult, since the parameters differ, so a caller must forward
     * the code. Only REQUESTION_REQUEST_CODE opens the question dialog, and data is not read.
     */
    public void onActivityResult(int requestCode, Intent data) {

        switch (requestCode){
            case REQUESTION_REQUEST_CODE:
                DetailQuestionCommitAgent.getInstance().showCommitQuestionDialog(mActivity, null,mHandler);
                break;
        }
    }

}
