/*
 * Runs a car search screen. With an empty field it lists up to ten recent keywords from the local
 * database with a footer to clear them, sends them to the server and shows the returned list.
 * While text is typed it requests suggestions for the whole current text. Submitting a keyword,
 * from the keyboard's search action or a tapped row, stores it as the newest history entry and
 * sends it for analysis. The result opens a detail screen when a spec is matched, otherwise the
 * car chooser with the brand, series and query found. All three network calls share mRequest and
 * cancel an unfinished earlier one before sending.
 */
package com.fenvato.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fenvato.app.R;
import com.fenvato.app.adapter.SearchAssociationAdapter;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.HistoryBean;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.bean.SearchAnalyseBean;
import com.fenvato.app.bean.SearchBean;
import com.fenvato.app.db.DBHelper;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.util.ToastUtil;
import com.fenvato.utilities.util.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class SearchActivity extends AppBaseActivity {
    @ViewById
    public EditText id_search_et;
    @ViewById
    public PullToRefreshListView id_list_view;
    @ViewById
    public TextView id_search_btn;
    @ViewById
    public ImageButton id_back_ib;
    @ViewById
    public ImageButton id_clear_btn;
    @ViewById
    public FrameLayout fragment_container;

    @ViewById
    public RelativeLayout id_search_title_rl;

    @ViewById
    public LinearLayout id_search_title_ll;

    @ViewById
    public TextView id_cancel_tv;

    private Button clearHistoryBtn;
    private View footerView;
    MCAppRequest mRequest = null;
    SearchAssociationAdapter associationAdapter;
    /**
     * Read from the "key" extra in initView; empty or absent means the screen starts with history.
     */
    String searchKey = "";
    /**
     * Overwritten in initView by the "association" extra, which defaults to false; it is true only
     * for an instance opened by closeSearchListAction.
     */
    boolean isAssocition = true;

    /**
     * Matched in onActivityResult; this class starts its own child with it.
     */
    int CODE_FOR_SEARCH_LIST = 1233;

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
                // An empty field only shows a toast and returns false, leaving the action
                // unhandled.
                if ( TextUtils.isEmpty(id_search_et.getText()) ) {
                    ToastUtil.show("请输入关键字");
                } else {
                    showSearchListView(id_search_et.getText().toString());
                    return true;
                }
            }
            return false;
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's name is submitted the same way as typed text; the footer was added
            // as not selectable.
            HistoryBean searchBean = (HistoryBean)parent.getItemAtPosition(position);
            showSearchListView(searchBean.getName());
        }
    };

    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == id_clear_btn) {
                // The text watcher reacts to this change and switches the list back to history.
                id_search_et.setText("");
            } else if (v == clearHistoryBtn) {
                //执行清空历史记录操作
                DBHelper helper = new DBHelper(SearchActivity.this);
                RuntimeExceptionDao<HistoryBean, Integer> dao = helper.getRuntimeExceptionDao(HistoryBean.class);
                // Every stored history row is deleted, using a helper opened and closed for this
                // click only.
                dao.delete(dao.queryForAll());
                helper.close();
                // The footer is removed only if one is attached, since suggestion responses may
                // already have removed it.
                if ( id_list_view.getRefreshableView().getFooterViewsCount() > 0 ) {
                    id_list_view.getRefreshableView().removeFooterView(footerView);
                }
                associationAdapter.reBuildData(null,false);

            }
        }
    };

    private void showHistoryData() {
            DBHelper helper = new DBHelper(this);
            QueryBuilder<HistoryBean, ?> builder = helper.getRuntimeExceptionDao(HistoryBean.class).queryBuilder();
            // Newest entries first by the time column, at most 10 rows.
            builder.orderBy("time", false);
            builder.limit(10);
            List<HistoryBean> beans = null;
            try {
                // A failed query is swallowed and leaves beans null, which is handled below as "no
                // history".
                beans = builder.query();
            } catch (SQLException e) {
            }
            // Without history nothing changes: no footer, no new adapter and no server call.
            if ( beans != null && !beans.isEmpty() ) {
                //展示加载数据
                footerView = LayoutInflater.from(this).inflate(R.layout.footer_search_view,null);
                clearHistoryBtn = (Button)footerView.findViewById(R.id.footer_clear_btn);
                clearHistoryBtn.setOnClickListener(btnClickListener);
                id_list_view.getRefreshableView().addFooterView(footerView,null,false);
                associationAdapter = new SearchAssociationAdapter(beans,this,true);
                id_list_view.setAdapter(associationAdapter);
                // Pull to refresh is turned off while history is shown.
                id_list_view.setMode(PullToRefreshBase.Mode.DISABLED);
                // The stored names go to the server, whose response replaces the list contents.
                requestDoHistory(beans);
            }
    }

    @AfterViews
    public void initView() {
        searchKey = getIntent().getStringExtra("key");
        isAssocition = getIntent().getBooleanExtra("association",false);
        id_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text.
                id_clear_btn.setVisibility(TextUtils.isEmpty(id_search_et.getText().toString())? View.GONE:View.VISIBLE);
                // Emptying the field resets the adapter and reloads history; any other change
                // requests suggestions for the full current text.
                if ( TextUtils.isEmpty(id_search_et.getText()) ) {
                    if ( associationAdapter != null ) {
                        associationAdapter.reBuildData(null,true);
                    }
                    showHistoryData();
                } else {
                    requestDoAssociation(id_search_et.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        id_list_view.setOnItemClickListener(onItemClickListener);
        id_clear_btn.setOnClickListener(btnClickListener);
        id_search_et.setOnEditorActionListener(editorActionListener);

        if(TextUtils.isEmpty(searchKey)) {
            hideGlobalLoadingView(false);
            showHistoryData();
        } else {
            // In association mode setting the text fires the watcher, so suggestions for the key
            // are requested at once; the cursor is placed at the end.
            if ( isAssocition ) {
                hideGlobalLoadingView(false);
                //删除索语后，变回联想后
                id_search_et.setText(searchKey);
                id_search_et.setSelection(id_search_et.getText().length());
            } else {
                // Otherwise the key is shown on the title button and the search field row and list
                // are hidden.
                id_search_btn.setText(searchKey);
                id_search_title_rl.setVisibility(View.GONE);
                id_search_title_ll.setVisibility(View.VISIBLE);
                id_list_view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    private void showSearchListView(String key) {
        // The keyboard is closed first because a result screen may be opened by the analysis
        // response.
        Utils.closeSoftKeyboard(id_search_et.getWindowToken());

        //删除历史数据的
        DBHelper helper = new DBHelper(this);
        RuntimeExceptionDao<HistoryBean, Integer> dao = helper.getRuntimeExceptionDao(HistoryBean.class);
        // Rows whose spec_name equals the key are deleted, then a row with the current time is
        // saved; history is ordered by that time, newest first.
        List<HistoryBean> saveBeans = dao.queryForEq("spec_name",key);
        if(saveBeans!=null && !saveBeans.isEmpty()) {
            Iterator<HistoryBean> it = saveBeans.iterator();
            while (it.hasNext()){
                HistoryBean bean = it.next();
                dao.delete(bean);
            }
        }

        //保存数据
        HistoryBean bean = new HistoryBean();
        bean.setName(key);
        bean.setTime(System.currentTimeMillis());
        dao.createOrUpdate(bean);
        helper.close();

        //智能搜索需求带入key
        reqeustKeyAnaly(key);

        // Result 123333 is set before the analysis ends, so when this instance finishes the parent
        // SearchActivity's onActivityResult finishes it too.
        if (isAssocition) {
            setResult(123333);
        }
    }

    @Click(R.id.id_cancel_tv)
    public void cancelSearchAction() {
        this.finish();
    }

    @Click(R.id.id_back_ib)
    public void closeSearchListAction() {
        //跳转到独立搜索列表界面
        Intent intent = new Intent(this, SearchActivity_.class);
        intent.putExtra("key", searchKey);
        intent.putExtra("association",true);
        startActivityForResult(intent, CODE_FOR_SEARCH_LIST);
        // Sets RESULT_OK on this instance too, so its own launcher sees OK once it finishes.
        setResult(RESULT_OK);
    }

    @Click(R.id.id_search_btn)
    public void backAction() {
        // A parent that opened this screen through closeSearchListAction finishes as well when it
        // receives this RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 获取message的历史有效记录数据
     * @param historyBeans
     */
    private void requestDoHistory(List<HistoryBean> historyBeans) {
        // Cancels an unfinished suggestion or analysis request so only this history request is
        // running.
        if(mRequest!= null && !mRequest.isComplete())
            mRequest.cancel();

        JSONArray jsonArray = new JSONArray();
        for(HistoryBean bean:historyBeans){
            jsonArray.put(bean.getName());
        }
        JSONObject map = new JSONObject();
        try {
            // The area is the stored city code, or "" when none is stored.
            map.put("area_id",FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO,""));
            map.putOpt("history",jsonArray);
        } catch (JSONException e) {
        }

        mRequest = new MCAppRequest<SearchBean>(Request.Method.POST, UrlManager.SEARCH_HISTORY,map.toString(), new Response.Listener<SearchBean>() {
            @Override
            public void onResponse(SearchBean response) {
                // The history response replaces the adapter data with the history flag true; an
                // adapter is created if history was never shown.
                if ( parseHeadObject(response) ) {
                    if (associationAdapter != null) {
                        associationAdapter.reBuildData(response.content, true);
                    } else {
                        associationAdapter = new SearchAssociationAdapter(response.content, SearchActivity.this, true);
                        id_list_view.setAdapter(associationAdapter);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },SearchBean.class);
        mRequest.doRequest();
    }

    /**
     * 获取最新的有效联想记录数据
     * @param key
     */
    private void requestDoAssociation(String key) {
        // Each keystroke cancels the previous unfinished request, so only the latest text is in
        // flight.
        if(mRequest != null && !mRequest.isComplete()) {
            mRequest.cancel();
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
        obj.addProperty("query", key);
        mRequest = new MCAppRequest<SearchBean>(Request.Method.POST, UrlManager.SEARCH_ASSOCIATION,obj.toString(), new Response.Listener<SearchBean>() {
            @Override
            public void onResponse(SearchBean response) {
                if ( parseHeadObject(response) ) {
                    if (associationAdapter != null) {
                        associationAdapter.reBuildData(response.content,false);
                    } else {
                        associationAdapter = new SearchAssociationAdapter(response.content, SearchActivity.this,false);
                        id_list_view.setAdapter(associationAdapter);
                    }
                    // Suggestions replace the history, so the clear-history footer is taken off
                    // when one is attached.
                    if ( id_list_view.getRefreshableView().getFooterViewsCount() > 0 ) {
                        id_list_view.getRefreshableView().removeFooterView(footerView);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },SearchBean.class);
        mRequest.doRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child opened by closeSearchListAction returning RESULT_OK, or any child returning
        // 123333 whatever the request code, finishes this screen as well.
        if ( requestCode == CODE_FOR_SEARCH_LIST && resultCode == RESULT_OK ) {
            finish();
        } else if ( resultCode == 123333 ) {
            finish();
        }
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        // The analytics SDK is initialised again on every resume.
        ZhugeSDK.getInstance().init(getApplicationContext());
    }

    @Override
    protected boolean showGlobalLoading() {
        return true;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    private void reqeustKeyAnaly(String key) {
        if(mRequest != null && !mRequest.isComplete()) {
            mRequest.cancel();
        }

        JsonObject obj = new JsonObject();
        obj.addProperty("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
        obj.addProperty("query", key);
        mRequest = new MCAppRequest<SearchAnalyseBean>(Request.Method.POST, UrlManager.SEARCH_ANALYSE,obj.toString(), new Response.Listener<SearchAnalyseBean>() {
            @Override
            public void onResponse(SearchAnalyseBean response) {
                if ( parseHeadObject(response) ) {
                    // A valid header without content shows a parse-failure toast and keeps the
                    // screen open.
                    if ( response.content == null ) {
                        ToastUtil.show("解析失败");
                    } else {
                        Intent intent = new Intent(SearchActivity.this, ChooseCarActivity.class);
                        HashMap<String,Object> map = new HashMap<String, Object>();
                        // Brand and series are put in the map only when the response carries them.
                        if ( response.content.brand != null ) {
                            Car2CBean car2CBean = new Car2CBean();
                            car2CBean.setId(response.content.brand.id);
                            car2CBean.setName(response.content.brand.name);
                            map.put(ChooseCarKeyConstant.BRAND_ID,car2CBean);
                        }

                        if ( response.content.series != null ) {
                            Car2CBean car2CBs = new Car2CBean();
                            car2CBs.setId(response.content.series.id);
                            car2CBs.setName(response.content.series.name);
                            map.put(ChooseCarKeyConstant.SERIES_ID,car2CBs);
                        }

                        //是否进入详情页 还是 选车列表页
                        if ( response.content.spec != null ) {
                            // When a spec is matched, the detail screen opens with its id and the
                            // stored city code; the brand and series map is not used in this
                            // branch.
                            AutoBundleBean autoBundleBean = new AutoBundleBean(response.content.spec.id, FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""), "");
                            AutoDetailActivity.startDetailActivity(SearchActivity.this,autoBundleBean);
                            SearchActivity.this.finish();
                        } else {
                            if ( !TextUtils.isEmpty(response.content.query) ) {
                                // Without a spec, a non-empty query is passed under QUERY as an
                                // IdBean with id 0.
                                IdBean idBean = new IdBean(0,response.content.query);
                                map.put(ChooseCarKeyConstant.QUERY,idBean);
                            }
                            // The map goes to the car chooser under "hashMap"; in both branches
                            // this screen finishes after starting the next one.
                            intent.putExtra("hashMap",map);
                            SearchActivity.this.startActivity(intent);
                            SearchActivity.this.finish();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },SearchAnalyseBean.class);
        mRequest.doRequest();
    }
}
