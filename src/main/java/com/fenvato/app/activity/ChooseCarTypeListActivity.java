/*
 * Lets the user pick one car trim, either from a server list built into this screen or from the
 * pager's fragments, and returns it to the caller. intentInto starts the screen for a result with
 * a title, an id and the trims already chosen. onBaseCreate clears the shared car globals and sets
 * up two or three tabs with matching titles. The chosen-trims list goes to each fragment and to
 * the list rows so those trims show as added. A pick ends the screen through finishBaseActivity,
 * which puts the trim into the result as "arrBean".
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.adapter.TabPagerAdapter;
import com.fenvato.app.adapter.ViewPagerUpdateAdapters;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.fragment.ChooseCarFragment;
import com.fenvato.app.fragment.ChooseNameFragment;
import com.fenvato.app.fragment.HistoricalComparisonFragement;
import com.fenvato.app.interfaces.ChooseCarBeanCallBackListener;
import com.fenvato.app.interfaces.ThirdViewClickListener;
import com.fenvato.app.view.GLobalLoadingView;
import com.fenvato.utilities.viewpager.view.indicator.IndicatorViewPager;
import com.fenvato.utilities.viewpager.view.indicator.ScrollIndicatorView;
import com.fenvato.utilities.viewpager.view.indicator.slidebar.ColorBar;
import com.fenvato.utilities.viewpager.view.indicator.transition.OnTransitionTextListener;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseCarTypeListActivity extends AppBaseActivity implements GLobalLoadingView.OnRetryRefreshInterface {

    public static final String TAG = ChooseCarTypeListActivity.class.getSimpleName();

    /**
     * Extra keys are prefixed with TAG so they cannot clash with other extras on the same intent.
     */
    private static final String TITLE = TAG + "title";
    private static final String ID = TAG + "id";

    /**
     * Starts the screen with startActivityForResult, so the caller gets the picked trim back in
     * onActivityResult under the given request code; the list is cast to Serializable to fit in
     * the intent.
     */
    public static void intentInto(Activity activity, String title, String id, List<CarSearchList.ContentBean.ArrBean> dataList,int request) {
        Intent intent = new Intent(activity, ChooseCarTypeListActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(ID, id);
        intent.putExtra(DATA_LIST, (Serializable) dataList);
        activity.startActivityForResult(intent,request);
    }

    /**
     * Key for the already-chosen trims; intentInto writes it and onBaseCreate reads it back.
     */
    private static final String DATA_LIST = TAG + "dataList";

    @Override
    protected boolean needTitle() {
        return true;
    }

    /**
     * Despite its name this is a ListView; getChooseList fills it with one row per group of trims.
     */
    private ListView mRecyclerview;

    /**
     * Groups from getChooseList responses; each successful response appends to it.
     */
    private List<CarSearchList.ContentBean> dataList = new ArrayList<>();
    private GLobalLoadingView fenvato_loading_layout;
    private CommonAdapter commonAdapter;
    /**
     * Trims chosen before this screen opened; may be null if the caller passed null.
     */
    private List<CarSearchList.ContentBean.ArrBean> dataListSelect;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_type_list);
        // Resets the app-wide current car to "-1" with an empty name and logo each time the screen
        // opens, so a car from an earlier pick is not carried in.
        AppApplication.CAR_ID = "-1";
        AppApplication.CAR_NAME = "";
        AppApplication.CAR_LOGO = "";

        setMainTitle("选择车款");
        showBackButton();
        // A non-empty title adds a leading tab; with no title the screen has only two tabs.
        String title = getIntent().getStringExtra(TITLE);
        mAdapter = new TabPagerAdapter(getSupportFragmentManager());
        indicator = (ScrollIndicatorView) findViewById(R.id.detail_indicator);
        fenvato_loading_layout = (GLobalLoadingView) findViewById(R.id.fenvato_loading_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.detail_viewPager);
        mRecyclerview = (ListView) findViewById(R.id.mRecyclerview);
        tvBrandName = (TextView) this.findViewById(R.id.tvBrandName);
        lineRight = (RelativeLayout) this.findViewById(R.id.lineRight);


        viewPager.setOffscreenPageLimit(4);
        // A red bar 5 units thick marks the selected tab; the text listener fades titles between
        // the selected and unselected colours.
        indicator.setScrollBar(new ColorBar(this, Color.RED, 5));

        int selectColorId = R.color.red_color;
        int unSelectColorId = R.color.color_6;

        indicator.setOnTransitionListener(new OnTransitionTextListener().
                setColorId(this, selectColorId, unSelectColorId));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setPageOffscreenLimit(3);


        //传入的已选车款列表
        dataListSelect = (List<CarSearchList.ContentBean.ArrBean>) getIntent().getSerializableExtra(DATA_LIST);

        // With a title, it replaces the first tab name, so tabs read title, by brand, history, and
        // ChooseNameFragment takes the id from the intent. Without one, names becomes the
        // two-entry array, matching the two fragments added below.
        if (!TextUtils.isEmpty(title)) {
            names[0] = title;
            String id = getIntent().getStringExtra(ID);
            mAdapter.addFragment(ChooseNameFragment.newInstance(id, dataListSelect), "");
        } else {
            names = namesNoLeft;
        }

        // Kept final so the callbacks and the page listener below can reach it.
        final ChooseCarFragment fragment = new ChooseCarFragment();

        mAdapter.addFragment(fragment, "");

        id_drawerlayout = (DrawerLayout) findViewById(R.id.id_drawerlayout);
        // The drawer is locked closed, so swipes cannot open it.
        id_drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Only the single-argument brand callback does anything; the two-argument one and the
        // third-view click are empty.
        fragment.init(new ChooseCarBeanCallBackListener() {
            @Override
            public void callBack(Car2CBean brandBean, Car2CBean seriesBean) {
            }

            @Override
            public void callBack(Car2CBean brandBean) {
                // A null brand closes the hosting activity, ending the screen with no result set
                // here.
                if(brandBean == null && fragment != null && fragment.getActivity() != null){
                    fragment.getActivity().finish();
                }
            }
        }, false, new ThirdViewClickListener() {
            @Override
            public void callBack(CarSearchList.ContentBean.ArrBean arrBean) {
            }
        }, dataListSelect);

        // Fragments are added in the same order as the names, so each tab title lines up with its
        // page.
        mAdapter.addFragment(HistoricalComparisonFragement.newInstance(dataListSelect), "");

        // One adapter supplies tab titles to the indicator and the other supplies fragments to the
        // pager; both must hold the same count.
        mViewPageAdapter = new ViewPagerUpdateAdapters(getSupportFragmentManager(), this);
        mViewPageAdapter.setNames(names);
        indicatorViewPager.setAdapter(mViewPageAdapter);
        viewPager.setAdapter(mAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {

                    // The brand index is turned off while the pager is dragged so its touches do
                    // not fight the page swipe, and turned back on once the page settles. Idle
                    // leaves the index as it is.
                    case ViewPager.SCROLL_STATE_DRAGGING://表示正在滑动。

                        //滑动时禁用品牌索引
                        if (fragment != null) {
                            fragment.setBrandIndexEnabled(false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:

                        if (fragment != null) {
                            fragment.setBrandIndexEnabled(true);
                        }
                        break;
                }
            }
        });
        // Closes the loading dialog once the tabs are built; no network call is made in
        // onBaseCreate.
        hideLoadingDialog();
    }


    /**
     * Posts the area and series ids as JSON to SEARCH_SPECS and, on a good non-empty reply, shows
     * each group with its trims. A network error shows the retry view instead.
     */
    private void getChooseList(String area_id, String series_id) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area_id", area_id);
        jsonObject.addProperty("series_id", series_id);

        MCAppRequest<CarSearchList> mcAppRequest = new MCAppRequest<>(Request.Method.POST, UrlManager.SEARCH_SPECS,
                jsonObject.toString(), new Response.Listener<CarSearchList>() {
            @Override
            public void onResponse(CarSearchList response) {
                // parseHeadObject decides whether the reply counts as a success; an empty content
                // list leaves the loading view showing.
                if (parseHeadObject(response)) {
                    if (response != null && response.content != null && !response.content.isEmpty()) {
                        // Appends rather than replaces, so a second successful call adds its
                        // groups after the first.
                        dataList.addAll(response.content);

                        fenvato_loading_layout.setVisibility(View.GONE);

                        // A new adapter is built on each successful reply and set on the list.
                        commonAdapter = new CommonAdapter(ChooseCarTypeListActivity.this,
                                R.layout.item_car_type, dataList) {
                            @Override
                            protected void convert(ViewHolder holder, Object o, int position) {
                                final CarSearchList.ContentBean tb = (CarSearchList.ContentBean) o;
                                if (tb != null) {
                                    holder.setText(R.id.tvType, tb.index);
                                    // Rows are inflated and appended on each convert, after the
                                    // rows of a recycled convert view are removed.
                                    LinearLayout linearAddContent = (LinearLayout) holder.getConvertView().
                                            findViewById(R.id.linearAddContent);
                                    linearAddContent.removeAllViews();
                                    if (tb.arr != null && !tb.arr.isEmpty()) {
                                        int size = tb.arr.size();
                                        for (int i = 0; i < size; i++) {
                                            final CarSearchList.ContentBean.ArrBean arrBean = tb.arr.get(i);
                                            View view = LayoutInflater.from(ChooseCarTypeListActivity.this).
                                                    inflate(R.layout.item_car_type_item, null);
                                            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);

                                            //选取过的就不能再选取了
                                            if(dataList != null && !dataList.isEmpty()){

                                                // Set when any chosen trim has the same id as this
                                                // one. Example: chosen ids {"12"}; the row with id
                                                // "12" shows "[已添加] name price" in grey and takes no
                                                // clicks, while the row with id "13" shows in dark
                                                // text and returns that trim when tapped.
                                                boolean isAdd = false;
                                                //是否已添加
                                                if(dataListSelect != null && !dataListSelect.isEmpty()){
                                                    for(CarSearchList.ContentBean.ArrBean ar : dataListSelect){
                                                        if(ar!= null && arrBean!= null){
                                                            // Matches by id only, so a trim with the same id
                                                            // counts as added even if its name differs.
                                                            if(ar.id.equals(arrBean.id)){
                                                                isAdd= true;
                                                            }
                                                        }
                                                    }
                                                }

                                                if(isAdd){
                                                    tvContent.setText("[已添加] "+arrBean.name + " " + arrBean.price);
                                                    tvContent.setTextColor(Color.parseColor("#939393"));
                                                }else{
                                                    tvContent.setTextColor(Color.parseColor("#333333"));
                                                    tvContent.setText(arrBean.name + " " + arrBean.price);
                                                    view.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            finishBaseActivity(arrBean);
                                                        }
                                                    });
                                                }

                                            }else{
                                                tvContent.setTextColor(Color.parseColor("#333333"));

                                                tvContent.setText(arrBean.name + " " + arrBean.price);
                                                view.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finishBaseActivity(arrBean);
                                                    }
                                                });
                                            }
                                            // Each trim row is a new view, so listeners from a
                                            // recycled row are discarded with removeAllViews
                                            // above.
                                            linearAddContent.addView(view);
                                        }
                                    }
                                }
                            }
                        };
                        mRecyclerview.setAdapter(commonAdapter);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The request is not retried automatically; retrying is left to the user.
                showRetryRequestNetwork();
            }
        }, CarSearchList.class, false);
        mcAppRequest.doRequest();
    }

    /**
     * Reuses the launching intent, so the result still carries the title, id and chosen-list
     * extras besides "arrBean".
     */
    private void finishBaseActivity(CarSearchList.ContentBean.ArrBean arrBean) {
        Intent intent = getIntent();
        intent.putExtra("arrBean", arrBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private RelativeLayout lineRight;
    private DrawerLayout id_drawerlayout;
    private TextView tvBrandName;
    public ScrollIndicatorView indicator;
    private IndicatorViewPager indicatorViewPager;
    private TabPagerAdapter mAdapter;
    /**
     * Three tab titles; onBaseCreate overwrites the first with the passed title or swaps in
     * namesNoLeft.
     */
    private String[] names = new String[]{"全部", "按品牌查找", "历史对比"};
    private String[] namesNoLeft = new String[]{"按品牌查找", "历史对比"};
    ViewPagerUpdateAdapters mViewPageAdapter;
}
