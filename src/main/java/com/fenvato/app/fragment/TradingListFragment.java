/*
 * Shows a paged list of trading records in a pull-to-refresh list, loaded by POST requests whose
 * JSON body is rebuilt from the previous request plus filters, sort and page number. When the view
 * is created, the fragment reads an optional filter map from the host intent and sends the first
 * request. Later requests come from pull gestures, sort changes and taps on the header label view.
 * The shared state is the page counter, the last request (its body is the template for the next
 * one) and the adapter, which the first successful response creates. Two flags track the label and
 * empty header views so that each is added only once.
 */
package com.fenvato.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvato.app.R;
import com.fenvato.app.activity.TradingListActivity;
import com.fenvato.app.adapter.TradingListAdapter;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.bean.SelectTagBean;
import com.fenvato.app.bean.TradingBean;
import com.fenvato.app.classagent.LabelRequestAgent;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.app.view.LabelView;
import com.fenvato.utilities.util.JsonUtil;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.utilities.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class TradingListFragment extends AppBaseFragment implements PullToRefreshBase.OnRefreshListener2{

    private PullToRefreshListView id_list_view;
    private TradingListAdapter listAdapter;
    /**
     * -1 means no limit: the adapter then shows as many rows as the first response holds and both
     * pull directions stay enabled; any other value disables pulling.
     */
    private int mShowCount = -1; //show all
    /**
     * Sent in every request body. It is reset to 1 for a fresh search, raised on pull-up, and
     * lowered again when a later page comes back empty or fails.
     */
    private int page = 1;
    /**
     * Besides being cancelled when superseded, its body supplies sort and other fields to later
     * requests, and both pull handlers build their body from it.
     */
    private MCAppRequest mRequest = null;
    private LabelView mHeaderLabelView ;
    /**
     * Lets handleHeaderView add the label view as a list header at most once.
     */
    private boolean mShowHeaderLabelView = false;
    private boolean mShowHeaderEmptyView = false;//默认不显示空头部
    private View mEmptyView;
    private String specId;
    /**
     * Filter map from the intent extra "data_map"; a label lookup can clear and refill it in
     * place.
     */
    private HashMap<String, Object> intentMap;
    private boolean isShowSpecTitle = true;
    
    /**
     * 0 means no custom layout is passed to the adapter.
     */
    private int layout_resource_id = 0;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onView(View rootView, Bundle savedInstanceState) {
        super.onView(rootView, savedInstanceState);
        id_list_view = (PullToRefreshListView) rootView.findViewById(R.id.id_list_view);
        id_list_view.setOnRefreshListener(this);
        initHeaderLabelView();
        // Must be read before onRefreshDoRetry, which picks a filtered or a plain first request
        // from it; initHeaderLabelView runs first because showEmptyPage reads the label view's
        // height.
        intentMap = (HashMap<String, Object>) mActivity.getIntent().getSerializableExtra("data_map");
        onRefreshDoRetry();
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trading_list, null);
        return view;
    }

    /**
     * 数据适配器是否已创建
     */
    public boolean isReadyOk() {
        // The adapter is created only by the first successful response with non-null content, so
        // this stays false while loading and after an error.
        return listAdapter != null;
    }

    /**
     * 设置列表显示的最大个数
     * (不设定即显示全部数据的时候使用)
     * @param showCount
     */
    public void setShowListCount(int showCount) {
        // Read only when the adapter is created, so it has to be set before the first response
        // arrives.
        mShowCount = showCount;
    }
    
    /**
     * 首页展开时，设置界面展开布局
     * @param layout_resource_id
     */
    public void setLayout_resource_id(int layout_resource_id,boolean flag) {
        // Like the show count, this is read only at adapter creation, where the flag is passed on
        // as the spec title switch.
        this.layout_resource_id = layout_resource_id;
        isShowSpecTitle= flag;
    }
    
    /**
     * 是否展开view (用在首页的展开更多页面)
     * @param isExpand
     */
    public boolean handleExpandView(boolean isExpand){
        // listAdapter is null until the first successful response, so callers should check
        // isReadyOk first.
        return  listAdapter.handleExpandAllView(isExpand);
    }

    /**
     * 车源排序的时候,重新获得数据
     * 
     * @param idBean
     */
    public void requestTradingBySort(IdBean idBean) {
        page = 1;
        // 设定listview显示的位置
        id_list_view.getRefreshableView().setSelection(0);
        JsonObject requestObject = new JsonObject();
        // Starting from the last body keeps its filters, area and spec; the new sort replaces the
        // old one. Example: {"brand_id":"3","sort":"1","page":4} with idBean.id 2 becomes sort 2,
        // and requestTradingData sets page back to 1.
        if (mRequest != null) {
            requestObject = JsonUtil.stringToJsonObject(mRequest
                    .getRequestBody());
        }
        requestObject.addProperty("sort", idBean.id);
        requestTradingData(requestObject);
    }

    /**
     * 获得车源列表
     */
    public void requestTradingData(JsonObject requestObject) {
        // Cancelling an unfinished earlier request stops a stale response from being delivered
        // over the new one.
        if (mRequest != null && !mRequest.isComplete()) {
            mRequest.cancel();
        }
        // Overwrites any page already present in a reused body.
        requestObject.addProperty("page", page);
        if(!requestObject.has("aread_id")){  
            if (mActivity.getIntent().hasExtra("area_id")) {//其他入口带过来的区域id
                requestObject.addProperty("area_id", mActivity.getIntent().getStringExtra("area_id"));
            } else{//使用本地保存的当前城市
                requestObject.addProperty("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
            }
        }

        // The spec id from the intent is added only when the body has no spec_id of its own.
        if ( !TextUtils.isEmpty(specId) &&  !requestObject.has("spec_id")) {
            requestObject.addProperty("spec_id", specId);
        }
        // The previous sort is carried forward when the new body lacks one, so a filter change
        // keeps the current order.
        if(mRequest != null){
            Object sortId = JsonUtil.getValue(mRequest.getRequestBody(), "sort");
            if(sortId !=null){
                String sortData = (String)sortId;
                if(!requestObject.has("sort")){
                    requestObject.addProperty("sort", sortData);
                }
            }
        }
        
        // Volley delivers both listeners on the main thread, and they read page when the response
        // arrives, not when the request was sent.
        mRequest = new MCAppRequest<TradingBean>(Method.POST, UrlManager.TRADING_LIST,
                requestObject.toString(), new Response.Listener<TradingBean>() {
                    @Override
                    public void onResponse(TradingBean response) {
                        id_list_view.onRefreshComplete();
                        // 只有请求第一页的时候，再关闭
                        if(page == 1){
                            hideGlobalLoadingView();
                        }
                        // parseHeadObject, from the base class, decides whether the response is
                        // used; when it returns false the list is left untouched.
                        if (parseHeadObject(response)) {
                            if (response.content == null) {
                                ToastUtil.show("解析数据失败");
                            } else {
                                // On page 1 an empty result is handled before the adapter branch:
                                // the empty header is shown and the list cleared. When the first
                                // response is empty, the adapter is created empty, so that the list
                                // shows the empty header.
                                if(page == 1){
                                    showEmptyPage(response.content.isEmpty());
                                    if(response.content.isEmpty() && listAdapter != null){
                                        listAdapter.clear();
                                        listAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                                if (listAdapter == null) {
                                    listAdapter = new TradingListAdapter(mActivity, response.content);
                                    // Example: with mShowCount 5 the adapter shows 5 rows; with -1
                                    // and 20 rows returned, the count becomes 20.
                                    listAdapter.setmShowCount(mShowCount != -1 ? mShowCount : response.content.size());
                                    if(layout_resource_id!=0){
                                        listAdapter.setLayout_resource_id(layout_resource_id,isShowSpecTitle,"","");
                                    }                                    
                                    id_list_view.setAdapter(listAdapter);
                                    // Mode.BOTH enables pull-down refresh and pull-up paging; a
                                    // limited list cannot page.
                                    id_list_view.setMode(mShowCount == -1 ? Mode.BOTH : Mode.DISABLED);
                                    if(mActivity instanceof TradingListActivity){
                                        ((TradingListActivity) mActivity).handleDefaultScreen();
                                    }
                                    // Labels from the intent are added only here, once, when the
                                    // adapter is first created.
                                    if(intentMap!=null&&!intentMap.isEmpty()){
                                        //添加标签筛选栏
                                        addLabelView(intentMap);
                                    }
                                } else {
                                    if (!response.content.isEmpty()) {
                                        if(page == 1){
                                            // A page-1 result replaces the rows instead of
                                            // appending to them.
                                            listAdapter.clear();
                                        }
                                        listAdapter.appendData(response.content);
                                    } else {
                                        // Example: pull-up raises page from 3 to 4; an empty page
                                        // 4 sets it back to 3, so the next pull-up asks for 4
                                        // again.
                                        page--;
                                        ToastUtil.show("已经没有更多记录");
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        id_list_view.onRefreshComplete();
                        // A failed later page leaves the current rows in place and rolls the page
                        // number back, so the next pull-up asks for it again; only a failed
                        // first page swaps to the retry view.
                        if(page == 1){
                            showRetryRequestNetwork();
                        }else{
                            page--;
                        }
                    }
                }, TradingBean.class);
        mRequest.doRequest();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reuses the last body with page set to 1; any exception while building it is
        // caught and no request is sent.
        page = 1;
        try {
            JsonObject mCurrentReq = JsonUtil.stringToJsonObject(JsonUtil
                    .putKeyObjValeToJson("page", page,
                            mRequest.getRequestBody()));
            requestTradingData(mCurrentReq);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        try {
            // The page is raised before the body is built; requestTradingData writes the same
            // value again.
            page++;
            JsonObject mCurrentReq = JsonUtil.stringToJsonObject(JsonUtil
                    .putKeyObjValeToJson("page", page,
                            mRequest.getRequestBody()));
            requestTradingData(mCurrentReq);
        } catch (Exception e) {
        }
    }

    /**
     * 当参数发生改变的时候，刷新马上执行
     */
    public void onRefreshDoRetry() {
        // With a non-empty intent map the filters drive the first request. Otherwise spec_id from
        // the intent is stored, so requestTradingData adds it to this body and to every later one.
        if(intentMap!=null&&!intentMap.isEmpty()){
            //其他入口带过来的条件
            doRequestByCallBack(intentMap,true);
        }else{
            specId = mActivity.getIntent().getStringExtra("spec_id");
            JsonObject requestObject = new JsonObject();
            requestTradingData(requestObject);
        }
    }
    
    /**
     * 没有满足条件的车源
     * @param isShow
     */
    private void showEmptyPage(boolean isShow){
        if(isShow){
            // The flag keeps the empty view from being added twice.
            if(!mShowHeaderEmptyView){
                if(mEmptyView == null){
                    mEmptyView = LayoutInflater.from(mActivity).inflate(R.layout.view_empty, null);
                }
                // The minimum height fills the screen below a fixed 88 dp and the label header.
                // Example: a 1920 px screen at 3x density with a 150 px label view gives
                // 1920-264-150 = 1506 px. getHeight is 0 until the label view has been laid out.
                mEmptyView.setMinimumHeight(ScreenUtil.getScreenHeight(mActivity)-ScreenUtil.dipToPx(mActivity, 88)-mHeaderLabelView.getHeight());
                id_list_view.getRefreshableView().addHeaderView(mEmptyView, null, false);
                mShowHeaderEmptyView = true;
                // Pulling is off while the empty view shows; removing it sets Mode.BOTH again.
                id_list_view.setMode(Mode.DISABLED);
            }
        } else {
            if(mShowHeaderEmptyView && mEmptyView != null){
                id_list_view.getRefreshableView().removeHeaderView(mEmptyView);
                mShowHeaderEmptyView = false;
                id_list_view.setMode(Mode.BOTH);
            }
            
        }
    }
    
    /**
     * 获取下拉列表的点击结果,并根据结果重新刷新页面
     */
    private void doRequestByCallBack(HashMap<String, Object> map,boolean isFirst){
        // A null map starts from an empty body; requestTradingData still adds the page, area, spec
        // and the previous sort.
        if(map == null){//重设
            page = 1;
            JsonObject requestObject = new JsonObject();
            requestTradingData(requestObject);
        }else{
            JsonObject postdata = new JsonObject();
            // Only the brand, series and mode keys become body fields; other keys in the map are
            // not sent.
            if(map.containsKey(ChooseCarKeyConstant.BRAND_ID)){
                postdata.addProperty("brand_id", ((Car2CBean)map.get(ChooseCarKeyConstant.BRAND_ID)).getId());
            }
            if(map.containsKey(ChooseCarKeyConstant.SERIES_ID)){
                postdata.addProperty("series_id", ((Car2CBean)map.get(ChooseCarKeyConstant.SERIES_ID)).getId());
            }
            if(map.containsKey("mode")){
                postdata.addProperty("mode", ((IdBean)map.get("mode")).id);
            }
            // 重新搜索的时候，根据上次的排序来做
            if(map!=null&& map.isEmpty()){//重新设置
                handleHeaderView(false); //隐藏筛选头部
                if(mRequest != null){
                    String sort = (String) JsonUtil.getValue(mRequest.getRequestBody(), "sort");
                    if(!TextUtils.isEmpty(sort)){
                        postdata.addProperty("sort", sort);
                    }
                }
            }else{
                // The header is re-added only once the adapter exists, because handleHeaderView
                // calls into it.
                if(listAdapter!=null){
                    handleHeaderView(true);//重新显示筛选列表
                }                
            }
            
            // Only the first call, from the intent, checks for blank filter values. The first
            // blank value triggers a single label lookup that rebuilds intentMap from the server
            // tags, and the list request below is still sent without waiting for it; labels shown
            // before the lookup answers are named again when it does.
            if(isFirst){
                for(Object value: map.values()){
                    if(TextUtils.isEmpty(value.toString())){
                        //有为空的值，则从服务器重新获取标签
                        LabelRequestAgent.getInstance().getLabelByParams(UrlManager.TRADING_SELECT_TAG, postdata.toString(), new LabelRequestAgent.OnLabelListener() {
                            @Override
                            public void onGetLabel(List<SelectTagBean.ContentBean> content) {
                                if(content!=null){
                                    // The map is refilled from the server tags: brand and series
                                    // become Car2CBean entries, mode becomes an IdBean with an
                                    // integer parsed from the value, and other params are dropped.
                                    intentMap.clear();
                                    for(SelectTagBean.ContentBean bean :content){
                                        if(TextUtils.equals(bean.param.toString(), ChooseCarKeyConstant.BRAND_ID)||TextUtils.equals(bean.param.toString(), ChooseCarKeyConstant.SERIES_ID)){
                                            Car2CBean car2CBean = new Car2CBean();
                                            car2CBean.setId(bean.value.toString());
                                            car2CBean.setName(bean.name);
                                            intentMap.put(bean.param.toString(), car2CBean);
                                        }else if(TextUtils.equals(bean.param.toString(), "mode")){
                                            IdBean mode = new IdBean(Integer.parseInt(bean.value.toString()),bean.name);
                                            intentMap.put("mode", mode);
                                        }
                                    }
                                    // The list may have answered first and shown the labels
                                    // without their names.
                                    if(listAdapter != null){
                                        addLabelView(intentMap);
                                    }
                                }
                            }
                        });
                        // The break limits each call to a single lookup, however many values are
                        // blank.
                        break;
                    }
                }
            }
            // A filtered search always restarts from the first page.
            page = 1;
            requestTradingData(postdata);
            
        }
    }
    
    /**
     * Built once per view. Each tap passes the new map to a TradingListActivity host first, then
     * reloads from page 1 and scrolls to the top.
     */
    private void initHeaderLabelView(){
        // 添加标签筛选
        mHeaderLabelView = new LabelView(mActivity);
        mHeaderLabelView.init(new LabelView.OnLabelListener() {
            @Override
            public void doLabelCallBack(HashMap<String, Object> map) {
            	if(mActivity instanceof TradingListActivity){
            		((TradingListActivity) mActivity).reSetBuyWay(map);
            	}
                page = 1;
                doRequestByCallBack(map,false);
                // 设定listview显示的位置
                id_list_view.getRefreshableView().setSelection(0);
            }
        });
    }
    /**
     * 添加筛选项
     * @param flag
     * @param obj
     */
    public void addLabelView(String flag,Object obj) {
        // Forwards to the header label view, which exists only after onView has run
        // initHeaderLabelView.
        mHeaderLabelView.addChildView(flag,obj);
    }
    /**
     * 筛选项
     * @param map
     */
    public void addLabelView(HashMap<String, Object> map) {
        mHeaderLabelView.addChildView(map);
    }
    
    /**
     * 头部筛选的显示与隐藏
     * @param isShow
     */
    private void handleHeaderView(boolean isShow){
        // Adding is guarded by the flag but removal is not; both paths tell the adapter so that
        // its rows match the header state.
        if(isShow){
            if(!mShowHeaderLabelView){
                id_list_view.getRefreshableView().addHeaderView(mHeaderLabelView, null, false);
                listAdapter.showHeaderLabelView(true);
                mShowHeaderLabelView = true;
            }
        } else {
            id_list_view.getRefreshableView().removeHeaderView(mHeaderLabelView);
            listAdapter.showHeaderLabelView(false);
            mShowHeaderLabelView = false;
        }
    }

}
