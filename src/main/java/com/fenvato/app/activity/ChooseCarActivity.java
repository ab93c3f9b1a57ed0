/*
 * Runs a car-search screen. A map of filter labels decides which of four result layouts is shown
 * and which POST requests are sent. Responses fill one pull-to-refresh list, and the alternate
 * panels live in that list's header and footer. Filters come from several places: the launching
 * intent, the label view's callback, the quick-pick grid, the brand series grid, the same-price
 * grid, and four tab fragments (brand, price, more, sort) kept hidden in a floating layer. Label
 * changes, sort changes, pulls and refreshes all end in getData, which sets request_type through
 * analyseSearchType and then dispatches to one getSearchType method. Setup order matters: views
 * are found, then adapters and fragments are built, then initTopBar adds the fragments, and the
 * intent is read last.
 */
package com.fenvato.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvato.app.R;
import com.fenvato.app.adapter.AutoListAdapter;
import com.fenvato.app.adapter.BrandListViewAdapter;
import com.fenvato.app.adapter.FastChooseCarAdapter;
import com.fenvato.app.adapter.SamePriceAdapter;
import com.fenvato.app.adapter.YearAdapter;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.AutoDetailBean;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.CarBean;
import com.fenvato.app.bean.CarOriginalBean;
import com.fenvato.app.bean.ChooseCarSelectQuick;
import com.fenvato.app.bean.Discount;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.bean.ListCardBean;
import com.fenvato.app.bean.ListPriceBean;
import com.fenvato.app.bean.MoreBean;
import com.fenvato.app.bean.SelectTagBean;
import com.fenvato.app.bean.SeriesBeanFooter;
import com.fenvato.app.bean.SeriesBeanHeader;
import com.fenvato.app.bean.YearBean;
import com.fenvato.app.classagent.LabelRequestAgent;
import com.fenvato.app.fragment.BuyCarWayAndPriceFragment;
import com.fenvato.app.fragment.ChooseCarFragment;
import com.fenvato.app.fragment.MoreFragment;
import com.fenvato.app.fragment.SortFragment;
import com.fenvato.app.interfaces.ChooseCarBeanCallBackListener;
import com.fenvato.app.interfaces.IdBeanCallBackListener;
import com.fenvato.app.interfaces.IdBeanHashMapCallBackListener;
import com.fenvato.app.interfaces.SeriesGridViewItemClickListener;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.app.view.FooterTuanCommentView;
import com.fenvato.app.view.HeaderSpecTopView;
import com.fenvato.app.view.LabelView;
import com.fenvato.app.view.ScreenTopBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选车页面
 */
public class ChooseCarActivity extends AppBaseActivity implements
        PullToRefreshBase.OnRefreshListener2 {

    //搜索条件
    private ScreenTopBar screenTopBar;
    /**
     * Container for the four tab fragments. showFloatingLayer and hideFloatingLayer show and hide
     * it with fade animations.
     */
    private FrameLayout choosecarfloatinglayer;
    private FrameLayout choosecarbelowlayer;
    /**
     * True while the floating layer is shown. The tab click handler sets it, only
     * hideFloatingLayer clears it, and the click handler returns it to ScreenTopBar.
     */
    boolean isOpen = false;
    /**
     * 1-based index of the last clicked tab: 1 brand, 2 price, 3 more, 4 sort, matching the switch
     * in initTopBar. hideFloatingLayer resets this tab's look, so the field must still hold the
     * old tab when the layer is hidden.
     */
    private int currentPosition = 1;
    /**
     * doCallBack creates these four fragments and initTopBar adds them hidden, so they must exist
     * before initTopBar runs. onNewIntent hides them again.
     */
    ChooseCarFragment brandFragment;
    BuyCarWayAndPriceFragment priceFragment;
    MoreFragment moreFragment;
    SortFragment sortFragment;
    /**
     * Reassigned for every batch of show and hide calls. Each batch is committed with
     * commitAllowingStateLoss, so it can also run after the activity state has been saved.
     */
    FragmentTransaction fragmentTransaction;

    //其他配置
    private ImageView choosecarfreecallimage;
    private ImageView choose_car_back_top;

    /**
     * Main result list. It carries header_choose_car and footer_choose_car, so the label row,
     * quick picks, brand series panel and series detail panels all scroll together with the
     * results.
     */
    private PullToRefreshListView listview;
    /**
     * Rows bound to the list adapter. In series detail mode it holds only the cards of the
     * selected year tab, filtered from data_series_list_back.
     */
    private List<ListCardBean.CardBean> data;
    /**
     * Full card list of the current series, kept so year tabs can refilter without a new request.
     * It is cleared when the series is sold out and when a new intent arrives.
     */
    private List<ListCardBean.CardBean> data_series_list_back;
    private AutoListAdapter adapter;
    private LinearLayout header_choose_car;
    private LinearLayout footer_choose_car;
    private FooterTuanCommentView choose_car_footer_tuancomment;
    // 筛选条件
    private HashMap<String, Object> hashMap = new HashMap<String, Object>();
    /**
     * Page sent as "page" in list requests, starting at 1. The filter map declared above is keyed
     * by ChooseCarKeyConstant names; this code reads brand and series values as Car2CBean and
     * every other filter as IdBean.
     */
    private int currentPage = 1;
    private LabelView choosecartoplabelview;
    //请求类型
    private int request_type = 1;
    //快速选车
    private LinearLayout choosecarfastlayout;
    /**
     * Quick-pick grid bound to data_fast. Its height is set by hand in setFastChooseCarData rather
     * than measured.
     */
    private GridView choosecarfastgridview;
    /**
     * Quick picks in grid order: price items tagged type 1, then style items type 2, then brand
     * discounts type 3. getSearchType1 fetches them only while this list is empty, and onNewIntent
     * does not clear it.
     */
    private List<IdBean> data_fast;
    private FastChooseCarAdapter adapter_fast;
    private LinearLayout choosecarnoresult;
    //排序
    private IdBean sortIdBean;
    /**
     * Brand series panel. Only brand mode (request_type 2) makes it visible, and setBrandSeries
     * can hide it again when a brand has no groups.
     */
    private LinearLayout choosecarbrandlayout;
    private ListView choosecarbrandfilterlistview;
    private BrandListViewAdapter adapter_brand;
    /**
     * Groups currently bound to the brand adapter. It is a copy of either brand_series_less or
     * brand_series_more, depending on isSeriesExpand.
     */
    private List<CarBean> data_brand;
    /**
     * Price options from the price request; null until that request returns. reSetPrice and quick
     * price picks rewrite their selection flags.
     */
    private List<IdBean> data_price;
    /**
     * More-filter options; null until the more request returns. While it is null, reSetMore does
     * nothing.
     */
    private MoreBean.MoreContent data_more;
    private LinearLayout choosecarbrandexpandlayout;
    private TextView choosecarbrandexpandtext;

    /**
     * Collapsed view of the brand's series: at most one group holding up to 9 series, built in
     * setBrandSeries.
     */
    private List<CarBean> brand_series_less;
    /**
     * All series groups of the brand, exactly as the series request returned them.
     */
    private List<CarBean> brand_series_more;

    //车系Header
    private LinearLayout choose_car_header_series;
    /**
     * Renders the series picture, price range and colours that setSeriesHeader passes in.
     */
    private HeaderSpecTopView choose_car_header_spectopview;
    // 扩展部分
    private GridView choose_car_footer_gridview;
    private LinearLayout choose_car_footer_sameprice;
    private GridView choose_car_header_gridview;
    private LinearLayout choose_car_header_year_layout;
    private LinearLayout choose_car_header_serieslist_noresult;
    private TextView choose_car_header_soldout_textview;
    //品牌更多
    private boolean isSeriesExpand = false;

    /**
     * Height in dp of the brand panel list in its collapsed state, from
     * getBrandSeriesListViewHeigth. The expand toggle switches between this value and height_more.
     */
    private int height_less = 0;
    private int height_more = 0;

    private YearAdapter adapter_year;
    /**
     * Year tabs for series detail mode. setSeriesListData always puts first a tab with year 1,
     * which stands for all cards on sale.
     */
    private List<YearBean> data_year;

    private SamePriceAdapter adapter_sameprice;
    /**
     * Series in the same price range, shown in the footer grid in series detail mode.
     */
    private List<SeriesBeanFooter.SameSeries> data_sameprice;


    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // The steps below must keep their order. initView finds the views, builds the adapters and
        // creates the four fragments. initTopBar then adds those fragments, and initIntent runs
        // last because it may fill labels or start requests that need everything above.
        setContentView(R.layout.activity_choose_car);

        // 初始化视图
        initView();
        // 初始化标题
        initTitle();
        // 初始化顶部选择器
        initTopBar();
        // 初始化标签
        initLabelView();
        // 获取hashMap数据
        Intent intent = getIntent();
        initIntent(intent);
    }

    /**
     * 处理label
     */
    private void initIntent(Intent intent) {
        // Reads the serialized filter map from the extra "hashMap"; a null intent does nothing. A
        // missing or empty map starts a plain search with the current filters. A non-empty map
        // becomes labels along one of the two paths below.
        if (intent != null) {
            HashMap<String, Object> map = (HashMap<String, Object>) intent.getSerializableExtra("hashMap");
            if (map == null || map.size() == 0) {
                // 请求数据
                getData();
            } else {
                // 添加标签
                Iterator<Object> iterator = map.values().iterator();
                // Only the first value of the map decides the path. If its text is empty, the keys
                // are treated as raw filters whose labels must be fetched. Otherwise the values
                // are taken as ready label objects and passed straight to the label view.
                if (iterator.hasNext()) {
                    Object next = iterator.next();
                    if (TextUtils.isEmpty(next.toString())) {
                        // The incoming map replaces the filter map before the request, so
                        // analyseSearchType and getJsonObject build the body from it.
                        hashMap = map;
                        // 请求数据
                        analyseSearchType();
                        String jsonString = "";
                        // Type 3 means exactly a brand and a series are set; only the city and
                        // the series are sent.
                        if (request_type == 3) {
                            JsonObject jsonObject = new JsonObject();
                            // This body is built with Gson's JsonObject, while the other types use
                            // org.json through getJsonObject; both are sent as a JSON string.
                            jsonObject.addProperty("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "0"));
                            jsonObject.addProperty("series_id", ((Car2CBean) hashMap.get(ChooseCarKeyConstant.SERIES_ID)).getId());
                            jsonString = jsonObject.toString();
                        } else {
                            // For every other type the body is the usual search body: area, page
                            // and sort, plus the brand for type 2 or the full filter set for type
                            // 4.
                            JSONObject jsonObject = getJsonObject();
                            jsonString = jsonObject.toString();
                        }
                        // The agent is asked for labels that match the body. Its callback then
                        // rebuilds the filter map from the answer, not from the intent.
                        LabelRequestAgent.getInstance().getLabelByParams(UrlManager.SEARCH_SELECT_TAG,
                                jsonString, new LabelRequestAgent.OnLabelListener() {
                                    @Override
                                    public void onGetLabel(List<SelectTagBean.ContentBean> content) {
                                        // The map is cleared even when content is null. In that
                                        // case no labels are added and this callback starts no
                                        // search.
                                        hashMap.clear();
                                        if (content != null) {
                                            try {
                                                for (SelectTagBean.ContentBean contentBean : content) {
                                                    // Brand and series tags become Car2CBean with id and
                                                    // name, the type that analyseSearchType and
                                                    // getJsonObject check for.
                                                    if (TextUtils.equals(contentBean.param.toString(), ChooseCarKeyConstant.BRAND_ID)
                                                            || TextUtils.equals(contentBean.param.toString(), ChooseCarKeyConstant.SERIES_ID)) {
                                                        //系列品牌
                                                        Car2CBean car2CBean = new Car2CBean();
                                                        car2CBean.setId(contentBean.value.toString());
                                                        car2CBean.setName(contentBean.name);
                                                        hashMap.put(contentBean.param.toString(), car2CBean);
                                                    } else {
                                                        // A string param names a single-value filter, and
                                                        // its value must parse as an int. If it does not,
                                                        // NumberFormatException leaves the loop through the
                                                        // catch below, and the entries already put stay in
                                                        // the map.
                                                        if (contentBean.param instanceof String) {
                                                            IdBean idBean = new IdBean(Integer.parseInt(contentBean.value.toString()), contentBean.name);
                                                            hashMap.put(contentBean.param.toString(), idBean);
                                                        } else if (contentBean.param instanceof List) {
                                                            // A list param marks a price range. The tag name
                                                            // goes into an IdBean with id 0, and the entry is
                                                            // stored under PRICE. pf and pt are copied only when
                                                            // the first list element is "pf" or "pt".
                                                            IdBean priceIdBean = new IdBean(0, contentBean.name);
                                                            if (TextUtils.equals(((List<String>) contentBean.param).get(0), "pf") || TextUtils.equals(((List<String>) contentBean.param).get(0), "pt")) {
                                                                // Gson turns an untyped JSON object into a
                                                                // LinkedTreeMap, so the price bounds are read from
                                                                // it by key.
                                                                LinkedTreeMap<String, String> value = (LinkedTreeMap) contentBean.value;
                                                                priceIdBean.pf = value.get("pf");
                                                                priceIdBean.pt = value.get("pt");
                                                            }
                                                            Log.d("zt", contentBean.value.toString());
                                                            hashMap.put(ChooseCarKeyConstant.PRICE, priceIdBean);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Labels are added once, after the whole loop has
                                            // finished or failed, so the label view receives the
                                            // complete map at once.
                                            choosecartoplabelview.addChildView(hashMap);
                                        }
                                    }
                                });
                    } else {
                        // On this path the filter map field is not replaced; the map goes only to
                        // the label view.
                        choosecartoplabelview.addChildView(map);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Resets the screen when a new intent reaches this instance. Labels are removed, tab
        // fragments hidden, paging and result lists cleared, and the brand panel hidden, all
        // before initIntent reads the new filters.
        super.onNewIntent(intent);
        // 初始化标签
        choosecartoplabelview.removeAllChildView(false);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(brandFragment);
        fragmentTransaction.hide(priceFragment);
        fragmentTransaction.hide(moreFragment);
        fragmentTransaction.hide(sortFragment);
        fragmentTransaction.commitAllowingStateLoss();

        currentPage = 1;
        // Result rows and the series backup are emptied. The quick picks in data_fast and the year
        // tabs in data_year are left as they are.
        data.clear();
        data_series_list_back.clear();
        adapter.notifyDataSetChanged();
        data_brand.clear();
        brand_series_less.clear();
        brand_series_more.clear();
        adapter_brand.notifyDataSetChanged();
        choosecarbrandlayout.setVisibility(View.GONE);
        //刷新topbar
        if (isOpen == true) {
            screenTopBar.onClickLabelByPosition(currentPosition);
        }
        // 获取hashMap数据
        initIntent(intent);
    }

    /**
     * 初始化标签
     */
    private void initLabelView() {
        // Every label change arrives here with the label view's whole map. The map replaces the
        // filter map and paging restarts at 1. The price and more panels are resynced so they show
        // the same choices as the labels, and then a new search runs.
        choosecartoplabelview.init(new LabelView.OnLabelListener() {
            @Override
            public void doLabelCallBack(HashMap<String, Object> map) {
                hashMap = map;
                currentPage = 1;
                // 刷新数据
                reSetStatus();
                getData();
            }
        });
    }

    /**
     * 重置页面状况
     */
    private void reSetStatus() {
        // Only the price and more panels keep selection flags that mirror the filter map; the
        // brand and sort panels are not resynced here.
        reSetPrice();
        reSetMore();
    }

    /**
     * 重置价格
     */
    private void reSetPrice() {
        // Marks the price option that matches the price filter by name. With no price filter, the
        // option named "不限" (no limit) is marked, compared after trimming. With a filter, the
        // option whose name equals the filter's name is marked. Every other option is cleared.
        Object object_price = hashMap.get(ChooseCarKeyConstant.PRICE);
        if (object_price == null) {
            // 设置状态
            if (data_price != null) {
                for (IdBean idBean : data_price) {
                    String name_not_limit = "不限";
                    if (name_not_limit.equals(idBean.name.trim())) {
                        idBean.setSelect(true);
                    } else {
                        idBean.setSelect(false);
                    }
                }
            }
        } else {
            IdBean idBean_price = (IdBean) object_price;
            // 设置状态
            if (data_price != null) {
                for (IdBean idBean : data_price) {
                    if (idBean.name.equals(idBean_price.name)) {
                        idBean.setSelect(true);
                    } else {
                        idBean.setSelect(false);
                    }
                }
            }
        }
        // priceFragment is re-initialised even when data_price is still null, before the price request
        // has returned.
        priceFragment.init(data_price, 1);
    }

    /**
     * 重置更多
     */
    private void reSetMore() {
        if (data_more != null) {
            reSetMoreEach(ChooseCarKeyConstant.STYLE, data_more.getStyle());
            reSetMoreEach(ChooseCarKeyConstant.STRUCT, data_more.getStruct());
            reSetMoreEach(ChooseCarKeyConstant.DISPLACEMENT, data_more.getDisplacement());
            reSetMoreEach(ChooseCarKeyConstant.GEAR_BOX, data_more.getGear_box());
            reSetMoreEach(ChooseCarKeyConstant.COUNTRY, data_more.getCountry());
            reSetMoreEach(ChooseCarKeyConstant.PD, data_more.getPd());
            reSetMoreEach(ChooseCarKeyConstant.SEATING, data_more.getSeating());
            reSetMoreEach(ChooseCarKeyConstant.ENERGY, data_more.getEnergy());
            reSetMoreEach(ChooseCarKeyConstant.DRIVE_MODE, data_more.getDrive_mode());
            // Pushes the resynced option lists, together with the current filter map, into the
            // more panel.
            moreFragment.init(data_more, hashMap);
        }
    }

    /**
     * 重置更多中的每一项
     *
     * @param key
     * @param data
     */
    private void reSetMoreEach(String key, List<IdBean> data) {
        // Applies the same name-matching rule as reSetPrice to one more-filter list. With no entry
        // under the key, every flag is cleared; with an entry, only the option of equal name is
        // marked. Null and empty lists are skipped.
        Object object = hashMap.get(key);
        if (object == null) {
            if (data != null && data.size() != 0) {
                for (IdBean idBean : data) {
                    idBean.setSelect(false);
                }
            }
        } else {
            IdBean idBean_each = (IdBean) object;
            if (data != null && data.size() != 0) {
                for (IdBean idBean : data) {
                    if (idBean.name.equals(idBean_each.name)) {
                        idBean.setSelect(true);
                    } else {
                        idBean.setSelect(false);
                    }
                }
            }
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Classification must run first, because every getSearchType method and getJsonObject read
        // request_type.
        analyseSearchType();
        getSearchResult();
    }

    /**
     * 按请求类型检索
     */
    private void getSearchResult() {
        // Any other value sends no request; analyseSearchType only produces 1 to 4.
        if (request_type == 1) {
            getSearchType1();
        } else if (request_type == 2) {
            getSearchType2();
        } else if (request_type == 3) {
            getSearchType3();
        } else if (request_type == 4) {
            getSearchType4();
        }
    }

    /**
     * 结果分析==列表
     */
    private void getSearchType4() {
        // Filtered list mode: only the label row and the list are visible, pull-up paging is on,
        // and the body carries every filter present in the map.
        choosecartoplabelview.setVisibility(View.VISIBLE);
        choosecarfastlayout.setVisibility(View.GONE);
        choosecarbrandlayout.setVisibility(View.GONE);
        choose_car_header_series.setVisibility(View.GONE);
        choose_car_footer_tuancomment.setVisibility(View.GONE);
        choose_car_footer_sameprice.setVisibility(View.GONE);
        choosecarnoresult.setVisibility(View.GONE);
        // PULL_FROM_END lets a pull-up fetch the next page. getSearchList switches to DISABLED as
        // soon as a page comes back empty.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        JSONObject jsonObject = getJsonObject();
        getSearchList(jsonObject.toString());
    }

    /**
     * 结果分析==详情
     */
    private void getSearchType3() {
        // Series detail mode: the header and footer panels are visible and paging is off. The
        // cards come from the header response, not from the list endpoint.
        choosecartoplabelview.setVisibility(View.VISIBLE);
        choosecarfastlayout.setVisibility(View.GONE);
        choosecarbrandlayout.setVisibility(View.GONE);
        choose_car_header_series.setVisibility(View.VISIBLE);
        choose_car_footer_tuancomment.setVisibility(View.VISIBLE);
        choose_car_footer_sameprice.setVisibility(View.VISIBLE);
        choosecarnoresult.setVisibility(View.GONE);
        listview.setMode(PullToRefreshBase.Mode.DISABLED);

        //获得数据
        Object object_brand = hashMap.get(ChooseCarKeyConstant.BRAND_ID);
        Object object_series = hashMap.get(ChooseCarKeyConstant.SERIES_ID);
        //请求参数
        JSONObject jsonObject_header = new JSONObject();
        // Both values must be Car2CBean; otherwise neither the header nor the footer request is
        // sent.
        if ((object_brand != null && object_brand instanceof Car2CBean) && (object_series != null && object_series instanceof Car2CBean)) {
            final Car2CBean car2CBean_brand = (Car2CBean) object_brand;
            final Car2CBean car2CBean_series = (Car2CBean) object_series;
            try {
                // Here the city code falls back to "0", while the list requests fall back to an
                // empty string.
                jsonObject_header.put("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "0"));
                jsonObject_header.put("series_id", car2CBean_series.getId());
                if (sortIdBean != null) {
                    jsonObject_header.put("asc", sortIdBean.asc);
                    jsonObject_header.put("sort", sortIdBean.sort);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 解析Header
            getSeriesInfoHeader(jsonObject_header.toString(), car2CBean_brand, car2CBean_series);

            //请求参数
            JSONObject jsonObject_footer = new JSONObject();
            // The footer body has only city and series, without the sort fields.
            try {
                jsonObject_footer.put("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "0"));
                jsonObject_footer.put("series_id", car2CBean_series.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 解析Footer
            getSeriesInfoFooter(jsonObject_footer.toString(), car2CBean_series);
        }
    }

    /**
     * 结果分析==品牌
     */
    private void getSearchType2() {
        // Brand mode: the brand's series panel sits above a paged list of that brand's cars. Two
        // independent requests are sent, so the panel and the list can arrive in either order.
        choosecartoplabelview.setVisibility(View.VISIBLE);
        choosecarfastlayout.setVisibility(View.GONE);
        choosecarbrandlayout.setVisibility(View.VISIBLE);
        choose_car_header_series.setVisibility(View.GONE);
        choose_car_footer_tuancomment.setVisibility(View.GONE);
        choose_car_footer_sameprice.setVisibility(View.GONE);
        choosecarnoresult.setVisibility(View.GONE);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        //获得品牌下的车系
        JSONObject jsonSeriesList = new JSONObject();
        Car2CBean car2CBean = null;
        try {
            // Without a Car2CBean brand the method returns before sending any request, and the
            // visibility set above stays.
            Object object_brand = hashMap.get(ChooseCarKeyConstant.BRAND_ID);
            if (object_brand != null && object_brand instanceof Car2CBean) {
                car2CBean = (Car2CBean) object_brand;
                jsonSeriesList.put("brand_id", car2CBean.getId());
                jsonSeriesList.put("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "0"));
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The series panel is requested again on every call, including each pull-up page, and
        // setBrandSeries collapses it again each time.
        getSeriesListByBrandId(jsonSeriesList.toString());

        //获得列表
        JSONObject jsonObject_list = new JSONObject();
        try {
            if (car2CBean != null) {
                jsonObject_list.put("brand_id", car2CBean.getId());
            }
            jsonObject_list.put("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
            jsonObject_list.put("page", currentPage);
            if (sortIdBean != null) {
                jsonObject_list.put("asc", sortIdBean.asc);
                jsonObject_list.put("sort", sortIdBean.sort);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getSearchList(jsonObject_list.toString());
    }

    /**
     * 结果分析==自选
     */
    private void getSearchType1() {
        // Default mode with no filters: the label row is hidden and the quick-pick grid is shown.
        // Paging is off, so only the first page of the unfiltered list is loaded here.
        choosecartoplabelview.setVisibility(View.GONE);
        choosecarfastlayout.setVisibility(View.VISIBLE);
        choosecarbrandlayout.setVisibility(View.GONE);
        choose_car_header_series.setVisibility(View.GONE);
        choose_car_footer_tuancomment.setVisibility(View.GONE);
        choose_car_footer_sameprice.setVisibility(View.GONE);
        choosecarnoresult.setVisibility(View.GONE);
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        //获得快速选车数据
        if (data_fast.size() == 0) {
            getFastChooseCarData();
        }

        // The body carries only city, page and sort, with no filter fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
            jsonObject.put("page", currentPage);
            if (sortIdBean != null) {
                jsonObject.put("asc", sortIdBean.asc);
                jsonObject.put("sort", sortIdBean.sort);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getSearchList(jsonObject.toString());
    }

    /**
     * 设置无结果
     */
    private void setNoResult() {
        // Called only for filtered list mode when the first page is empty. Besides showing the
        // no-result panel, it hides the quick-pick, brand and series panels.
        data.clear();
        adapter.notifyDataSetChanged();
        choosecartoplabelview.setVisibility(View.VISIBLE);
        choosecarfastlayout.setVisibility(View.GONE);
        choosecarbrandlayout.setVisibility(View.GONE);
        choose_car_header_series.setVisibility(View.GONE);
        choose_car_footer_tuancomment.setVisibility(View.GONE);
        choose_car_footer_sameprice.setVisibility(View.GONE);
        choosecarnoresult.setVisibility(View.VISIBLE);
    }

    /**
     * 获得车系信息Header
     */
    private void getSeriesInfoHeader(String jsonString, final Car2CBean car2CBean_brand, final Car2CBean car2CBean_series) {
        // Fetches the series detail header. On a valid response it hides the loading dialog and
        // passes non-null content on to setSeriesHeader.
        MCAppRequest<SeriesBeanHeader> objRequest = new MCAppRequest<SeriesBeanHeader>(Request.Method.POST, UrlManager.CHOOSE_CAR_SERIES_HEADER, jsonString, new Response.Listener<SeriesBeanHeader>() {
            @Override
            public void onResponse(SeriesBeanHeader response) {
                hideLoadingDialog();
                if (parseHeadObject(response)) {
                    SeriesBeanHeader.Content content = response.getContent();
                    // 设置Header
                    if (content != null) {
                        setSeriesHeader(content, car2CBean_brand, car2CBean_series);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, SeriesBeanHeader.class, false);
        objRequest.doRequest();
    }

    /**
     * 设置Header数据
     *
     * @param content
     */
    private void setSeriesHeader(SeriesBeanHeader.Content content, Car2CBean car2CBean_brand, Car2CBean car2CBean_series) {
        //判断品牌Bean 以及 系列Bean 是否正确
        if (car2CBean_brand == null || car2CBean_series == null) {
            return;
        }

        // The price range becomes a "min-max" string, or an empty one when absent. It goes, with
        // the colours and the brand and series ids, into the bean that the spec top view renders;
        // the model id is passed as an empty string.
        String msrp_string = getMsrp(content.getMsrp());
        List<AutoDetailBean.ColorBean> color_list = content.getColor_list();

        final AutoDetailBean.AutoDetailCarModelBean autoDetailCarModelBean = new AutoDetailBean.AutoDetailCarModelBean(car2CBean_brand.getId(), content.getLogo(), content.getImg(),
                content.getH5_url(), car2CBean_series.getId(), "", car2CBean_series.getName(), content.getTitle(), msrp_string, color_list);
        choose_car_header_spectopview.init(autoDetailCarModelBean, true,
                FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""), this);

        // An empty spec list means no car of the series is on sale in the current city. The footer
        // is detached and a sold-out note with the city name is shown. Year tabs, rows and backup
        // are emptied, so later year clicks do nothing.
        List<ListCardBean.CardBean> spec_list = content.getSpec_list();
        if (spec_list == null || spec_list.size() == 0) {
            //删除
            listview.getRefreshableView().removeFooterView(footer_choose_car);
            //显示已售罄提示
            choose_car_header_serieslist_noresult.setVisibility(View.VISIBLE);
            choose_car_header_soldout_textview.setText("该车系在" + FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_NAME, "") + "地区已售罄哦！");
            choose_car_header_year_layout.setVisibility(View.GONE);
            data_year.clear();
            adapter_year.notifyDataSetChanged();
            data.clear();
            adapter.notifyDataSetChanged();
            data_series_list_back.clear();
            return;
        }

        // Removing before adding keeps exactly one copy of the footer, whether an earlier response
        // removed it or added it.
        listview.getRefreshableView().removeFooterView(footer_choose_car);
        listview.getRefreshableView().addFooterView(footer_choose_car);
        setSeriesListData(spec_list);
    }

    /**
     * 设置车系列表
     */
    private void setSeriesListData(List<ListCardBean.CardBean> spec_list) {
        // Builds the year tabs, then fills both the visible rows and the backup from spec_list.
        // Years are deduplicated through the keys of a local map; inside this method that local
        // map hides the filter-map field of the same name.
        if (spec_list != null) {
            //数据 年份
            choose_car_header_year_layout.setVisibility(View.VISIBLE);
            List<YearBean> yearList = new ArrayList<YearBean>();

            YearBean yearBean_qb = new YearBean();
            yearBean_qb.year = 1;
            yearBean_qb.name = "全部在售";
            yearBean_qb.isSelected = true;
            yearList.add(yearBean_qb);

            HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
            for (ListCardBean.CardBean cardBean : spec_list) {
                //为了去重年份 暂时取巧
                hashMap.put(cardBean.year, cardBean.year);
            }
            // Keys are sorted ascending and read from the end, so the tabs run newest first.
            // Example: card years 2016, 2015, 2016 give keys [2015, 2016] and the tabs "全部在售",
            // "2016款", "2015款".
            Object[] keys = hashMap.keySet().toArray();
            Arrays.sort(keys);
            int size_keys = keys.length;
            for (int m = size_keys - 1; m >= 0; m--) {
                Object object = keys[m];
                if (object instanceof Integer) {
                    Integer integer = (Integer) object;
                    YearBean yearBean = new YearBean();
                    yearBean.year = integer;
                    yearBean.name = integer + "款";
                    yearList.add(yearBean);
                }
            }
            // The new tab list starts with the all tab selected, so rows and backup are both set
            // to the full list to match.
            data_year.clear();
            data_year.addAll(yearList);
            adapter_year.notifyDataSetChanged();
            //数据 车款
            data.clear();
            data.addAll(spec_list);
            adapter.notifyDataSetChanged();
            //备份数据
            data_series_list_back.clear();
            data_series_list_back.addAll(spec_list);
        }
    }

    /**
     * 获得msrp
     *
     * @param msrp
     */
    private String getMsrp(SeriesBeanHeader.MSRP msrp) {
        // Example: min "10.5" and max "15.8" give "10.5-15.8"; a null msrp gives "".
        String string = "";
        if (msrp != null) {
            String min = msrp.getMin();
            String max = msrp.getMax();
            string = min + "-" + max;
        }
        return string;
    }

    /**
     * 获得车系信息
     */
    private void getSeriesInfoFooter(String jsonString, final Car2CBean car2CBean_series) {
        // On a valid response with content it fills the footer panels; with null content the whole
        // footer view is hidden.
        MCAppRequest<SeriesBeanFooter> objRequest = new MCAppRequest<SeriesBeanFooter>(Request.Method.POST, UrlManager.CHOOSE_CAR_SERIES_FOOT, jsonString, new Response.Listener<SeriesBeanFooter>() {
            @Override
            public void onResponse(SeriesBeanFooter response) {
                if (parseHeadObject(response)) {
                    SeriesBeanFooter.Content content = response.getContent();
                    // 设置Footer
                    if (content != null) {
                        setSeriesFooter(content, car2CBean_series);
                    } else {
                        footer_choose_car.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, SeriesBeanFooter.class, false);
        objRequest.doRequest();
    }

    /**
     * 设置Footer数据
     *
     * @param content
     */
    private void setSeriesFooter(SeriesBeanFooter.Content content, Car2CBean car2CBean_series) {
        // 团购部分
        AutoDetailBean.AutoDetailCommentBean head_comment = content.getHead_comment();
        // The comment card is shown only when it has text, and it is initialised only when a
        // series bean is present.
        if (head_comment != null && !TextUtils.isEmpty(head_comment.content)) {
            choose_car_footer_tuancomment.setVisibility(View.VISIBLE);
            if (car2CBean_series != null) {
                choose_car_footer_tuancomment.init(head_comment, car2CBean_series.getId(), true,
                        FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
            } else {
                Log.d("===object===", "=======================object=null====================");
            }
        } else {
            choose_car_footer_tuancomment.setVisibility(View.GONE);
        }
        // 同价位
        List<SeriesBeanFooter.SameSeries> same_series = content.getSame_series();
        // The grid height is fixed by hand at 170dp per row of two. Up to two items take one row;
        // more take ceil(size / 2) rows. Example: 5 items give 5 / 2 = 2, plus 1 for the odd item,
        // so 3 rows and 510dp; 2 items give 170dp.
        if (same_series != null && same_series.size() != 0) {
            int size = same_series.size();
            int rows = 1;
            if (size > 2) {
                rows = size / 2;
                if (size % 2 == 1) {
                    rows = rows + 1;
                }
            }
            // dipToPx converts the dp total into pixels for this screen's density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(this, rows * 170));
            choose_car_footer_gridview.setLayoutParams(layoutParams);
            choose_car_footer_sameprice.setVisibility(View.VISIBLE);
            data_sameprice.clear();
            data_sameprice.addAll(same_series);
            adapter_sameprice.notifyDataSetChanged();
        } else {
            choose_car_footer_sameprice.setVisibility(View.GONE);
        }
    }

    /**
     * 获得品牌下的车系列表
     */
    private void getSeriesListByBrandId(String jsonString) {
        // Requests the brand's series groups and passes them to setBrandSeries on a valid
        // response.
        MCAppRequest<CarOriginalBean> objRequest = new MCAppRequest<CarOriginalBean>(Request.Method.POST, UrlManager.CHOOSE_CAR_SPECIFIC, jsonString, new Response.Listener<CarOriginalBean>() {
            @Override
            public void onResponse(CarOriginalBean response) {
                if (parseHeadObject(response)) {
                    setBrandSeries(response.getContent());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, CarOriginalBean.class, false);
        objRequest.doRequest();
    }

    /**
     * 设置品牌车系
     *
     * @param carBeanList
     */
    private void setBrandSeries(List<CarBean> carBeanList) {
        // Every new list first resets the panel to collapsed, with the "全部车系" (all series) text,
        // so old groups never show next to new ones.
        brand_series_less.clear();
        brand_series_more.clear();
        data_brand.clear();
        isSeriesExpand = false;
        choosecarbrandexpandtext.setText("全部车系");
        adapter_brand.notifyDataSetChanged();
        if (carBeanList == null || carBeanList.size() == 0) {
            //显示无结果
            choosecarbrandlayout.setVisibility(View.GONE);
            return;
        } else {
            int size = carBeanList.size();
            // The expanded state uses every group as received; only the first group feeds the
            // collapsed state.
            brand_series_more.addAll(carBeanList);
            CarBean carBean = carBeanList.get(0);
            // If the first group is null or has no series list, nothing goes into the collapsed
            // list, yet the panel is still shown below. If its list is empty, the method returns
            // before the panel's visibility and heights are set.
            if (carBean != null && carBean.getArr() != null) {
                List<Car2CBean> car2CsList = carBean.getArr();
                if (car2CsList == null) {
                    return;
                }
                int size0 = car2CsList.size();
                if (size0 == 0) {
                    return;
                }
                // 收起时最多显示9个车系
                if (size0 > 9) {
                    choosecarbrandexpandlayout.setVisibility(View.VISIBLE);
                    CarBean carBean_new = new CarBean();
                    List<Car2CBean> car2CBeanList_append = new ArrayList<Car2CBean>();
                    for (int k = 0 ; k < 9 ; k++) {
                        car2CBeanList_append.add(car2CsList.get(k));
                    }
                    carBean_new.setArr(car2CBeanList_append);
                    carBean_new.setIndex(carBean.getIndex());
                    brand_series_less.add(carBean_new);
                } else {
                    // With 9 or fewer series in the first group, that group is reused as it is.
                    // The expand row is shown only when other groups exist to reveal.
                    brand_series_less.add(carBean);
                    if (size == 1) {
                        choosecarbrandexpandlayout.setVisibility(View.GONE);
                    } else if (size >= 2) {
                        choosecarbrandexpandlayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            data_brand.clear();
            data_brand.addAll(brand_series_less);
            // Both heights are computed once here, so the expand toggle can switch between them
            // without recomputing.
            height_less = getBrandSeriesListViewHeigth(brand_series_less);
            height_more = getBrandSeriesListViewHeigth(brand_series_more);
            setBrandSeriesListViewHeight(height_less);
            adapter_brand.notifyDataSetChanged();

            choosecarbrandlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置高度
     *
     * @param height
     */
    private void setBrandSeriesListViewHeight(int height) {
        // Takes a height in dp, converts it to pixels and fixes the series list to that height at
        // full width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(this, height));
        choosecarbrandfilterlistview.setLayoutParams(layoutParams);
    }

    /**
     * 获得品牌高度
     *
     * @param data
     */
    private int getBrandSeriesListViewHeigth(List<CarBean> data) {
        // Estimates the list height in dp. Each group adds 50, plus 47 for each row of three
        // series (32 for the row and 15 spacing). Then 15 is taken off for each gap between
        // groups. Example: groups of 4 and 2 series give (50 + 2 × 47) + (50 + 47) - 15 = 226.
        int max_heigth = 0;
        if (data == null || data.size() == 0) {
            return max_heigth;
        } else {
            int group_size = data.size();
            for (CarBean carBean : data) {
                int rowHeight = 0;
                int h1;
                int h2;
                int h3;
                List<Car2CBean> car2CBeanList = carBean.getArr();
                if (car2CBeanList != null) {
                    int size = car2CBeanList.size();
                    if (size > 0) {
                        for (int k = 0; k < size; k++) {
                            // A new row starts at every third series. h2 and h3 are always 0 here,
                            // so each row counts 32.
                            if (k % 3 == 0) {
                                h1 = 32;
                                h2 = 0;
                                h3 = 0;
                                rowHeight = rowHeight + Math.max(Math.max(h1, h2), h3);
                                //grid 行间距 15dp
                                rowHeight = rowHeight + 15;
                            }
                        }
                    }
                }
                //headview和foot view 高度
                max_heigth = max_heigth + 50;
                max_heigth = max_heigth + rowHeight;
            }
            //linearlayout的间距 15dp
            max_heigth = max_heigth - 15 * (group_size - 1);
        }
        return max_heigth;
    }

    /**
     * 结果分析
     */
    private void analyseSearchType() {
        // Sets request_type from the filter map. It is 1 when the map is empty, and 2 when the
        // only entry is a Car2CBean brand. It is 3 when the two entries are a Car2CBean brand and
        // series, and 4 for any other map. Example: brand plus price gives 4, and a series alone
        // also gives 4.
        if (isHashMapEmpty()) {
            request_type = 1;
        } else {
            if (hashMap.size() == 1) {
                Object object = hashMap.get(ChooseCarKeyConstant.BRAND_ID);
                if (object != null && object instanceof Car2CBean) {
                    request_type = 2;
                } else {
                    request_type = 4;
                }
            } else if (hashMap.size() == 2) {
                Object object_brand = hashMap.get(ChooseCarKeyConstant.BRAND_ID);
                Object object_series = hashMap.get(ChooseCarKeyConstant.SERIES_ID);
                if ((object_brand != null && object_brand instanceof Car2CBean)
                        && (object_series != null && object_series instanceof Car2CBean)) {
                    request_type = 3;
                } else {
                    request_type = 4;
                }
            } else {
                request_type = 4;
            }
        }
    }

    /**
     * 判断空
     *
     * @return
     */
    private boolean isHashMapEmpty() {
        return hashMap == null || hashMap.size() == 0;
    }

    /**
     * 查询
     *
     * @param jsonString
     */
    private void getSearchList(String jsonString) {
        // Posts the body to the list endpoint and merges the result by page: page 1 replaces the
        // rows and later pages append to them.
        MCAppRequest<ListCardBean> objRequest = new MCAppRequest<ListCardBean>(Request.Method.POST,
                UrlManager.SEARCH_AUTOLIST, jsonString, new Response.Listener<ListCardBean>() {
            @Override
            public void onResponse(ListCardBean response) {
                // The pull indicator and the loading dialog are closed before the response header
                // is checked, so the spinner ends even when parseHeadObject rejects the response.
                listview.onRefreshComplete();
                hideLoadingDialog();
                if (parseHeadObject(response)) {
                    List<ListCardBean.CardBean> content = response.content;
                    if (content != null && content.size() != 0) {
                        if (currentPage == 1) {
                            data.clear();
                        }
                        data.addAll(content);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page ends paging by disabling pulls. The next call to
                        // getSearchType2 or getSearchType4 turns pull-up back on.
                        listview.setMode(PullToRefreshBase.Mode.DISABLED);
                        if (currentPage == 1) {
                            data.clear();
                            adapter.notifyDataSetChanged();
                            // 显示无结果
                            if (request_type == 4) {
                                setNoResult();
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listview.onRefreshComplete();
                hideLoadingDialog();
                // Rolls back the page a pull-up moved forward, so the next pull-up asks for the
                // same page again. Example: a failing page 3 sets currentPage back to 2, and the
                // next pull-up requests page 3. Page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        }, ListCardBean.class, false);
        objRequest.doRequest();
    }

    /**
     * 获取JsonObject
     *
     * @return
     */
    @NonNull
    private JSONObject getJsonObject() {
        // Builds the common list body: city with an empty fallback, page and sort. request_type 2
        // adds the brand id and 4 adds every filter present in the map; types 1 and 3 get only the
        // common fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
            jsonObject.put("page", currentPage);
            if (sortIdBean != null) {
                jsonObject.put("asc", sortIdBean.asc);
                jsonObject.put("sort", sortIdBean.sort);
            }
            //需要判断
            if (request_type == 2) {
                Object object_brand = hashMap.get(ChooseCarKeyConstant.BRAND_ID);
                if (object_brand != null && object_brand instanceof Car2CBean) {
                    Car2CBean car2CBean = (Car2CBean) object_brand;
                    jsonObject.put("brand_id", car2CBean.getId());
                }
            } else if (request_type == 4) {
                //brand
                Object object_brand = hashMap.get(ChooseCarKeyConstant.BRAND_ID);
                // Each filter is added only when present with the expected class; a value of any
                // other class is left out of the body.
                if (object_brand != null && object_brand instanceof Car2CBean) {
                    Car2CBean car2CBean = (Car2CBean) object_brand;
                    jsonObject.put("brand_id", car2CBean.getId());
                }
                //series
                Object object_series = hashMap.get(ChooseCarKeyConstant.SERIES_ID);
                if (object_series != null && object_series instanceof Car2CBean) {
                    Car2CBean car2CBean = (Car2CBean) object_series;
                    jsonObject.put("series_id", car2CBean.getId());
                }
                //pf and pt
                Object object_price = hashMap.get(ChooseCarKeyConstant.PRICE);
                // The price filter is sent as its pf and pt bounds, not as its id.
                if (object_price != null && object_price instanceof IdBean) {
                    IdBean idBean = (IdBean) object_price;
                    jsonObject.put("pf", idBean.pf);
                    jsonObject.put("pt", idBean.pt);
                }
                //style
                Object object_style = hashMap.get(ChooseCarKeyConstant.STYLE);
                if (object_style != null && object_style instanceof IdBean) {
                    IdBean idBean = (IdBean) object_style;
                    jsonObject.put("style", idBean.id);
                }
                //struct
                Object object_struct = hashMap.get(ChooseCarKeyConstant.STRUCT);
                if (object_struct != null && object_struct instanceof IdBean) {
                    IdBean idBean = (IdBean) object_struct;
                    jsonObject.put("struct", idBean.id);
                }
                //displacement
                Object object_displacement = hashMap.get(ChooseCarKeyConstant.DISPLACEMENT);
                if (object_displacement != null && object_displacement instanceof IdBean) {
                    IdBean idBean = (IdBean) object_displacement;
                    jsonObject.put("displacement", idBean.id);
                }
                //gear
                Object object_gear_box = hashMap.get(ChooseCarKeyConstant.GEAR_BOX);
                if (object_gear_box != null && object_gear_box instanceof IdBean) {
                    IdBean idBean = (IdBean) object_gear_box;
                    jsonObject.put("gear_box", idBean.id);
                }
                //country
                Object object_country = hashMap.get(ChooseCarKeyConstant.COUNTRY);
                if (object_country != null && object_country instanceof IdBean) {
                    IdBean idBean = (IdBean) object_country;
                    jsonObject.put("country", idBean.id);
                }
                //pd
                Object object_pd = hashMap.get(ChooseCarKeyConstant.PD);
                if (object_pd != null && object_pd instanceof IdBean) {
                    IdBean idBean = (IdBean) object_pd;
                    jsonObject.put("pd", idBean.id);
                }
                //seating
                Object object_seating = hashMap.get(ChooseCarKeyConstant.SEATING);
                if (object_seating != null && object_seating instanceof IdBean) {
                    IdBean idBean = (IdBean) object_seating;
                    jsonObject.put("seating", idBean.id);
                }
                //energy
                Object object_energy = hashMap.get(ChooseCarKeyConstant.ENERGY);
                if (object_energy != null && object_energy instanceof IdBean) {
                    IdBean idBean = (IdBean) object_energy;
                    jsonObject.put("energy", idBean.id);
                }
                //drive_mode
                Object object_drive_mode = hashMap.get(ChooseCarKeyConstant.DRIVE_MODE);
                if (object_drive_mode != null && object_drive_mode instanceof IdBean) {
                    IdBean idBean = (IdBean) object_drive_mode;
                    jsonObject.put("drive_mode", idBean.id);
                }
                //query
                Object object_query = hashMap.get(ChooseCarKeyConstant.QUERY);
                // The free-text query is sent by its name rather than its id.
                if (object_query != null && object_query instanceof IdBean) {
                    IdBean idBean = (IdBean) object_query;
                    jsonObject.put("query", idBean.name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获得快速选车数据
     */
    private void getFastChooseCarData() {
        // Requests the quick picks for the current city and fills the grid through
        // setFastChooseCarData.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MCAppRequest<ChooseCarSelectQuick> objRequest = new MCAppRequest<ChooseCarSelectQuick>(Request.Method.POST,
                UrlManager.CHOOSE_CAR_SELECT_QUICK, jsonObject.toString(), new Response.Listener<ChooseCarSelectQuick>() {
            @Override
            public void onResponse(ChooseCarSelectQuick response) {
                if (parseHeadObject(response)) {
                    ChooseCarSelectQuick.Content content = response.getContent();
                    if (content != null) {
                        // 填充数据
                        setFastChooseCarData(content);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, ChooseCarSelectQuick.class, false);
        objRequest.doRequest();
    }

    /**
     * 填充数据
     */
    private void setFastChooseCarData(ChooseCarSelectQuick.Content content) {
        // Joins the price, style and brand lists into data_fast and stamps each item's type, which
        // the grid click handler and getCellHeight read. Discount items go into the same list
        // because they are IdBean subtypes.
        List<IdBean> price_list = content.getPrice_list();
        List<IdBean> style_list = content.getStyle_list();
        List<Discount> brand_list = content.getBrand_list();
        data_fast.clear();
        if (price_list != null) {
            for (IdBean idBean : price_list) {
                idBean.type = 1;
                data_fast.add(idBean);
            }
        }
        if (style_list != null) {
            for (IdBean idBean : style_list) {
                idBean.type = 2;
                data_fast.add(idBean);
            }
        }
        if (brand_list != null) {
            for (Discount discount : brand_list) {
                discount.type = 3;
                data_fast.add(discount);
            }
        }
        // 设置高度
        int max_heigth = 0;
        int size = data_fast.size();
        max_heigth = getMax_heigth(size, max_heigth);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(this, max_heigth));
        choosecarfastgridview.setLayoutParams(layoutParams);
        adapter_fast.notifyDataSetChanged();
    }

    /**
     * 计算Grid高度
     *
     * @param size
     * @param max_heigth
     * @return
     */
    private int getMax_heigth(int size, int max_heigth) {
        // Adds one row per three items onto the start value; each row is as tall as its tallest
        // cell, plus 15dp spacing. Example: 3 prices, 3 styles and 2 brands give rows of 32, 32
        // and 42, so 47 + 47 + 57 = 151dp.
        if (size > 0) {
            for (int k = 0; k < size; k++) {
                if (k % 3 == 0) {
                    int h2 = 0;
                    int h3 = 0;
                    int h1 = getCellHeight(k);
                    if (k + 1 < size) {
                        h2 = getCellHeight(k + 1);
                    }
                    if (k + 2 < size) {
                        h3 = getCellHeight(k + 2);
                    }
                    int rowHeight = Math.max(Math.max(h1, h2), h3);
                    //文字布局不一样
                    //grid间距
                    max_heigth = max_heigth + rowHeight + 15;
                }
            }
        }
        return max_heigth;
    }

    /**
     * 获得Cell高度
     *
     * @param k
     * @return
     */
    private int getCellHeight(int k) {
        // Brand picks (type 3) count 42dp and every other pick 32dp.
        int h1;
        IdBean idBean = data_fast.get(k);
        if (idBean.type == 3) {
            //品牌高度
            h1 = 42;
        } else {
            // 价格高度
            h1 = 32;
        }
        return h1;
    }

    /**
     * 回调
     */
    private void doCallBack() {
        //品牌车系
        callBackTabBrand();
        //价格
        callBackTabPrice();
        //更多
        callBackMore();
        //排序
        callBackSort();
    }

    /**
     * 排序
     */
    private void callBackSort() {
        // Creates the sort fragment and loads its options. A chosen option closes the layer,
        // scrolls to the top and renames tab 4. It then becomes the new sort and the search
        // restarts at page 1. A null choice only closes the layer.
        sortFragment = new SortFragment();
        sortFragment.setIdBeanCallBackListener(new IdBeanCallBackListener() {
            @Override
            public void callBack(IdBean idBean) {
                hideFloatingLayer();
                if (idBean != null) {
                    //backToTop
                    backToTop();

                    // Option id "1" is the default sort set in eventListener, so the tab goes back
                    // to its plain "排序" title; other options show their own name.
                    if ("1".equals(idBean.id)) {
                        screenTopBar.reSetTabLabel(4, "排序");
                    } else {
                        screenTopBar.reSetTabLabel(4, idBean.name);
                    }
                    sortIdBean = idBean;
                    currentPage = 1;
                    getData();
                }
            }
        });
        //接口请求
        JSONObject jsonObject_sort = new JSONObject();
        // The options request has an empty JSON body.
        MCAppRequest<ListPriceBean> objRequest_sort = new MCAppRequest<ListPriceBean>(Request.Method.POST,
                UrlManager.CHOOSE_CAR_SELECT_SORT, jsonObject_sort.toString(), new Response.Listener<ListPriceBean>() {
            @Override
            public void onResponse(ListPriceBean response) {
                if (parseHeadObject(response)) {
                    List<IdBean> content = response.getContent();
                    if (content != null && content.size() != 0) {
                        //默认选中"想买最多"
                        String name_most_buy = "想买最多";
                        for (IdBean idBean : content) {
                            if (idBean.name.equals(name_most_buy)) {
                                idBean.setSelect(true);
                            }
                        }
                        sortFragment.init(content, 4);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, ListPriceBean.class, false);
        objRequest_sort.doRequest();
    }

    /**
     * 更多 多维筛选
     */
    private void callBackMore() {
        // Creates the more fragment. A confirmed choice adds all its labels at once through
        // addMoreChildView, and both confirm and close hide the layer.
        moreFragment = new MoreFragment();
        // 添加整体Item点击监听
        moreFragment.setIdBeanHashMapCallBackListener(new IdBeanHashMapCallBackListener() {
            @Override
            public void callBack(HashMap<String, Object> hashMap_more) {
                //backToTop
                backToTop();
                choosecartoplabelview.addMoreChildView(hashMap_more);
                hideFloatingLayer();
            }
        });
        // 关闭
        moreFragment.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatingLayer();
            }
        });
        // 直接请求
        JSONObject jsonObject = new JSONObject();
        MCAppRequest<MoreBean> objRequest = new MCAppRequest<MoreBean>(Request.Method.POST, UrlManager.CHOOSE_CAR_MORE, jsonObject.toString(), new Response.Listener<MoreBean>() {
            @Override
            public void onResponse(MoreBean response) {
                if (parseHeadObject(response)) {
                    // The options are kept in data_more, so reSetMore can resync them on every
                    // label change and each time tab 3 opens.
                    data_more = response.getContent();
                    if (data_more != null) {
                        //重新设置每一项的变化
                        reSetMore();
                        moreFragment.init(data_more, hashMap);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, MoreBean.class, false);
        objRequest.doRequest();
    }

    /**
     * 价格 购车方式
     */
    private void callBackTabPrice() {
        // A chosen price becomes the PRICE label, and the layer closes even when no price is
        // chosen.
        priceFragment = new BuyCarWayAndPriceFragment();
        // 设置回调
        priceFragment.setIdBeanCallBackListener(new IdBeanCallBackListener() {
            @Override
            public void callBack(IdBean idBean) {
                if (idBean != null) {
                    //backToTop
                    backToTop();
                    //把信息插入到label中
                    choosecartoplabelview.addChildView(ChooseCarKeyConstant.PRICE, idBean);
                }
                //隐藏浮动布局
                hideFloatingLayer();
            }
        });
        //接口直接请求
        JSONObject jsonObject_price = new JSONObject();
        MCAppRequest<ListPriceBean> objRequest = new MCAppRequest<ListPriceBean>(Request.Method.POST,
                UrlManager.CHOOSE_CAR_SELECT_PRICE, jsonObject_price.toString(), new Response.Listener<ListPriceBean>() {
            @Override
            public void onResponse(ListPriceBean response) {
                if (parseHeadObject(response)) {
                    // Kept in data_price, so reSetPrice and quick price picks can resync its flags
                    // later.
                    data_price = response.getContent();
                    if (data_price != null) {
                        //重置选中状态
                        reSetPrice();
                        priceFragment.init(data_price, 1);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, ListPriceBean.class, false);
        objRequest.doRequest();
    }

    /**
     * 回调监听
     */
    private void callBackTabBrand() {
        // The one-argument callback adds a brand label alone. The two-argument callback adds brand
        // and series in one map; with no other filters, that map selects series detail mode.
        brandFragment = new ChooseCarFragment();
        brandFragment.init(new ChooseCarBeanCallBackListener() {
            @Override
            public void callBack(Car2CBean brandBean) {
                if (brandBean != null) {
                    //backToTop
                    backToTop();
                    //把信息插入到label中
                    choosecartoplabelview.addChildView(ChooseCarKeyConstant.BRAND_ID, brandBean);
                }
                //隐藏浮动布局
                hideFloatingLayer();
            }

            @Override
            public void callBack(Car2CBean brandBean, Car2CBean seriesBean) {
                //backToTop
                backToTop();
                //把信息插入到label中
                HashMap<String, Object> hashMapByList = new HashMap<String, Object>();
                hashMapByList.put(ChooseCarKeyConstant.BRAND_ID, brandBean);
                hashMapByList.put(ChooseCarKeyConstant.SERIES_ID, seriesBean);
                choosecartoplabelview.addChildView(hashMapByList);
                //隐藏浮动布局
                hideFloatingLayer();
            }
        });
    }

    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        // The tab titles are brand, price, more and sort. Click positions are 1-based, so position
        // 1 is the first title.
        String[] tabs = {"品牌", "价格", "更多", "排序"};
        // All four fragments go into the floating layer container hidden, so tab clicks only
        // toggle visibility and each fragment keeps its state.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.choose_car_floating_layer, brandFragment, "BRAND");
        fragmentTransaction.add(R.id.choose_car_floating_layer, priceFragment, "PRICE");
        fragmentTransaction.add(R.id.choose_car_floating_layer, moreFragment, "MORE");
        fragmentTransaction.add(R.id.choose_car_floating_layer, sortFragment, "SORT");
        fragmentTransaction.hide(brandFragment);
        fragmentTransaction.hide(priceFragment);
        fragmentTransaction.hide(moreFragment);
        fragmentTransaction.hide(sortFragment);
        fragmentTransaction.commitAllowingStateLoss();
        screenTopBar.init(tabs.length, tabs, this, new ScreenTopBar.OnClickTabListener() {
            @Override
            public boolean onClickPosition(int position) {
                // Clicking the current tab toggles the layer; clicking another tab closes it and
                // opens it again. hideFloatingLayer runs before currentPosition is updated, so it
                // resets the look of the old tab.
                if (position == currentPosition) {
                    if (isOpen == false) {
                        // 显示浮动布局
                        showFloatingLayer();
                        isOpen = true;
                    } else {
                        // 隐藏浮动布局
                        hideFloatingLayer();
                    }
                } else {
                    // 隐藏浮动布局
                    hideFloatingLayer();
                    // 显示浮动布局
                    showFloatingLayer();
                    isOpen = true;
                }
                currentPosition = position;
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The fragment for the clicked tab is shown and the other three hidden, and one
                // analytics event is sent for each tab.
                switch (position) {
                    case 1:
                        fragmentTransaction.show(brandFragment);
                        fragmentTransaction.hide(priceFragment);
                        fragmentTransaction.hide(moreFragment);
                        fragmentTransaction.hide(sortFragment);
                        //诸葛事件跟踪
                        AppApplication.zhugeEvent("选车页_点击品牌", null);
                        break;
                    case 2:
                        fragmentTransaction.hide(brandFragment);
                        fragmentTransaction.show(priceFragment);
                        fragmentTransaction.hide(moreFragment);
                        fragmentTransaction.hide(sortFragment);
                        AppApplication.zhugeEvent("选车页_点击价格", null);
                        break;
                    case 3:
                        // 重新设置
                        reSetMore();
                        fragmentTransaction.hide(brandFragment);
                        fragmentTransaction.hide(priceFragment);
                        fragmentTransaction.show(moreFragment);
                        fragmentTransaction.hide(sortFragment);
                        AppApplication.zhugeEvent("选车页_点击更多", null);
                        break;
                    case 4:
                        fragmentTransaction.hide(brandFragment);
                        fragmentTransaction.hide(priceFragment);
                        fragmentTransaction.hide(moreFragment);
                        fragmentTransaction.show(sortFragment);
                        AppApplication.zhugeEvent("选车页_点击排序", null);
                        break;
                    default:
                        break;
                }
                fragmentTransaction.commitAllowingStateLoss();
                // Tells the top bar whether the layer ended up open.
                return isOpen;
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        findViews();
        eventListener();
        //设置回调
        doCallBack();
    }

    private void eventListener() {
        // sortbean
        sortIdBean = new IdBean();
        sortIdBean.id = "1";
        sortIdBean.name = "想买最多";
        sortIdBean.sort = 1;
        sortIdBean.asc = 1;
        // listview适配器
        data = new ArrayList<ListCardBean.CardBean>();
        adapter = new AutoListAdapter(data, this);
        listview.setAdapter(adapter);
        // The header and footer views hold the panels of every mode and are added once here; later
        // only setSeriesHeader detaches and reattaches the footer.
        listview.getRefreshableView().addHeaderView(header_choose_car);
        listview.getRefreshableView().addFooterView(footer_choose_car);
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.setOnRefreshListener(this);
        // 监听滑动的
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible row index reaches 2, the
                // same header offset the click handler subtracts.
                if (firstVisibleItem >= 2) {
                    choose_car_back_top.setVisibility(View.VISIBLE);
                } else {
                    choose_car_back_top.setVisibility(View.GONE);
                }
            }
        });
        // 更改选项
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = data.size();
                if (size != 0) {
                    // Click positions run two rows ahead of data, so position 2 is data item 0.
                    // Clicks outside the data range, such as on the header, are ignored.
                    position = position - 2;
                    if (position >= 0 && position < size) {
                        //诸葛事件
                        AppApplication.zhugeEvent("选车页_点击单款车型进入单品页", null);
                        ListCardBean.CardBean cardBean = data.get(position);
                        String area_id = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "");
                        String area_name = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_NAME, "");
                        // Opens the detail page for the card's spec id, with the current city code
                        // and name.
                        AutoBundleBean autoBundleBean = new AutoBundleBean(cardBean.spec_id, area_id, area_name);
                        AutoDetailActivity.startDetailActivity(ChooseCarActivity.this, autoBundleBean);
                    }
                }
            }
        });
        // 快速适配器
        data_fast = new ArrayList<IdBean>();
        adapter_fast = new FastChooseCarAdapter(this, data_fast);
        choosecarfastgridview.setAdapter(adapter_fast);
        choosecarfastgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置label的样式
                IdBean idBean = data_fast.get(position);
                //诸葛事件
                AppApplication.zhugeEvent("选车页_快速选车点击", null);
                // Type 1 adds a price label and marks the same-named option in the price panel,
                // and type 2 adds a style label. Type 3 wraps the brand's id and name in a
                // Car2CBean, the class the brand filter must have.
                if (idBean.type == 1) {
                    choosecartoplabelview.addChildView(ChooseCarKeyConstant.PRICE, idBean);
                    if (data_price != null) {
                        for (IdBean bean : data_price) {
                            if (bean.name.equals(idBean.name)) {
                                bean.setSelect(true);
                            } else {
                                bean.setSelect(false);
                            }
                        }
                        priceFragment.init(data_price, 1);
                    }
                } else if (idBean.type == 2) {
                    choosecartoplabelview.addChildView(ChooseCarKeyConstant.STYLE, idBean);
                } else if (idBean.type == 3) {
                    Car2CBean car2CBean = new Car2CBean();
                    car2CBean.setId(idBean.id);
                    car2CBean.setName(idBean.name);
                    choosecartoplabelview.addChildView(ChooseCarKeyConstant.BRAND_ID, car2CBean);
                }
            }
        });
        // 电话找车
        choosecarfreecallimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseCarActivity.this, FreeCallActivity.class);
                startActivity(intent, R.anim.in_from_top);
            }
        });
        // 返回顶部
        choose_car_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToTop();
            }
        });
        // 品牌数据适配器
        data_brand = new ArrayList<CarBean>();
        brand_series_less = new ArrayList<CarBean>();
        brand_series_more = new ArrayList<CarBean>();
        // Clicking a series in the brand panel adds a SERIES_ID label and sends an analytics
        // event.
        adapter_brand = new BrandListViewAdapter(this, data_brand, new SeriesGridViewItemClickListener() {
            @Override
            public void callBack(Car2CBean car2CBean) {
                //Series 的统计
                AppApplication.zhugeEvent("选车页_点击品牌_车系", null);
                choosecartoplabelview.addChildView(ChooseCarKeyConstant.SERIES_ID, car2CBean);
            }
        });
        choosecarbrandfilterlistview.setAdapter(adapter_brand);
        // 品牌展开页面
        choosecarbrandexpandlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the collapsed and the full group lists, swapping the button
                // text and the list height computed in setBrandSeries.
                if (isSeriesExpand == true) {
                    isSeriesExpand = false;
                    choosecarbrandexpandtext.setText("全部车系");
                    data_brand.clear();
                    data_brand.addAll(brand_series_less);
                    setBrandSeriesListViewHeight(height_less);
                    adapter_brand.notifyDataSetChanged();
                } else {
                    isSeriesExpand = true;
                    choosecarbrandexpandtext.setText("收起");
                    data_brand.clear();
                    data_brand.addAll(brand_series_more);
                    setBrandSeriesListViewHeight(height_more);
                    adapter_brand.notifyDataSetChanged();
                }
            }
        });
        // Header 部分
        data_series_list_back = new ArrayList<ListCardBean.CardBean>();
        data_year = new ArrayList<YearBean>();
        adapter_year = new YearAdapter(this, data_year);
        choose_car_header_gridview.setAdapter(adapter_year);
        choose_car_header_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection goes by year value, so exactly one tab is marked. The rows are then
                // refiltered from the backup.
                YearBean yearBean = data_year.get(position);
                for (YearBean bean : data_year) {
                    if (bean.year == yearBean.year) {
                        bean.isSelected = true;
                    } else {
                        bean.isSelected = false;
                    }
                }
                adapter_year.notifyDataSetChanged();
                setSelectedYearList(yearBean);
            }
        });
        // Footer 部分
        data_sameprice = new ArrayList<SeriesBeanFooter.SameSeries>();
        adapter_sameprice = new SamePriceAdapter(this, data_sameprice);
        choose_car_footer_gridview.setAdapter(adapter_sameprice);
        choose_car_footer_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same-price series becomes brand and series labels added together in one map,
                // as with a brand-plus-series pick in the brand tab, and the list scrolls back to
                // the top.
                final SeriesBeanFooter.SameSeries sameSeries = data_sameprice.get(position);
                final HashMap<String, Object> objectHashMap = new HashMap<String, Object>();
                final Car2CBean car2CBean_brand = new Car2CBean();
                car2CBean_brand.setId(sameSeries.getBrand_id());
                car2CBean_brand.setName(sameSeries.getBrand_name());
                final Car2CBean car2CBean_series = new Car2CBean();
                car2CBean_series.setId(sameSeries.getSeries_id());
                car2CBean_series.setName(sameSeries.getSeries_name());
                objectHashMap.put(ChooseCarKeyConstant.BRAND_ID, car2CBean_brand);
                objectHashMap.put(ChooseCarKeyConstant.SERIES_ID, car2CBean_series);
                choosecartoplabelview.addChildView(objectHashMap);
                backToTop();
            }
        });
    }

    /**
     * 回到顶部
     */
    private void backToTop() {
        // Jumps to row 0 without animation, bringing the header panels back into view.
        listview.getRefreshableView().setSelection(0);
    }

    /**
     * 设置年份列表
     *
     * @param yearBean
     */
    private void setSelectedYearList(YearBean yearBean) {
        // Does nothing before a series list is loaded. Year 1 restores every card; any other year
        // keeps only the cards of that year. Example: backup cards of 2015, 2016 and 2016 with
        // 2016 chosen leave the two 2016 cards.
        if (yearBean == null || data_series_list_back.size() == 0) {
            return;
        }
        if (yearBean.year == 1) {
            //更新全部
            data.clear();
            data.addAll(data_series_list_back);
            adapter.notifyDataSetChanged();
        } else {
            //规划到每年
            List<ListCardBean.CardBean> selectYearList = new ArrayList<ListCardBean.CardBean>();
            for (ListCardBean.CardBean cardBean : data_series_list_back) {
                if (yearBean.year == cardBean.year) {
                    selectYearList.add(cardBean);
                }
            }
            data.clear();
            data.addAll(selectYearList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 定义视图
     */
    private void findViews() {
        screenTopBar = (ScreenTopBar) findViewById(R.id.screenTopBar);
        choosecarfloatinglayer = (FrameLayout) findViewById(R.id.choose_car_floating_layer);
        choosecarbelowlayer = (FrameLayout) findViewById(R.id.choose_car_below_layer);
        choosecarfreecallimage = (ImageView) findViewById(R.id.choose_car_free_call_image);
        choose_car_back_top = (ImageView) findViewById(R.id.choose_car_back_top);
        listview = (PullToRefreshListView) findViewById(R.id.choose_car_data_listview);
        // The header layout is inflated without a parent. The label row, quick picks, brand panel
        // and series header are all found inside it.
        header_choose_car = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_choose_car, null, false);
        /////////////////////////////////////////////////////////////////////////////////////////
        // 找到Header 中的View
        choosecartoplabelview = (LabelView) header_choose_car.findViewById(R.id.choose_car_top_labelview);
        choosecarfastlayout = (LinearLayout) header_choose_car.findViewById(R.id.choose_car_fast_layout);
        choosecarfastgridview = (GridView) header_choose_car.findViewById(R.id.choose_car_fast_gridview);
        choosecarbrandlayout = (LinearLayout) header_choose_car.findViewById(R.id.choose_car_brand_layout);
        choosecarbrandfilterlistview = (ListView) header_choose_car.findViewById(R.id.choose_car_brand_filter_listview);
        choosecarbrandexpandlayout = (LinearLayout) header_choose_car.findViewById(R.id.choose_car_brand_expand_layout);
        choosecarbrandexpandtext = (TextView) header_choose_car.findViewById(R.id.choose_car_brand_expand_text);
        choosecarnoresult = (LinearLayout) header_choose_car.findViewById(R.id.choose_car_no_result);
        // 如果是车系信息部分
        choose_car_header_series = (LinearLayout) header_choose_car.findViewById(R.id.choose_car_header_series);
        choose_car_header_spectopview = (HeaderSpecTopView) header_choose_car.findViewById(R.id.choose_car_header_spectopview);
        // 年份部分
        choose_car_header_year_layout = (LinearLayout) header_choose_car.findViewById(R.id.choose_car_header_year_layout);
        choose_car_header_gridview = (GridView) header_choose_car.findViewById(R.id.choose_car_header_gridview);
        // 车系没有车需要显示的部分
        choose_car_header_serieslist_noresult = (LinearLayout) header_choose_car.findViewById(R.id.choose_car_header_serieslist_noresult);
        choose_car_header_soldout_textview = (TextView) header_choose_car.findViewById(R.id.choose_car_header_soldout_textview);
        // Footer 所需要的部分
        footer_choose_car = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.footer_choose_car, null, false);
        choose_car_footer_tuancomment = (FooterTuanCommentView) footer_choose_car.findViewById(R.id.choose_car_footer_tuancomment);
        choose_car_footer_sameprice = (LinearLayout) footer_choose_car.findViewById(R.id.choose_car_footer_sameprice);
        choose_car_footer_gridview = (GridView) footer_choose_car.findViewById(R.id.choose_car_footer_gridview);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarts at page 1 with the current filters.
        currentPage = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves to the next page before the request is sent; getSearchList's error handler steps
        // it back if the request fails.
        currentPage = currentPage + 1;
        getData();
    }

    /**
     * 显示浮动布局
     */
    private void showFloatingLayer() {
        // Fades the layer in. The caller sets isOpen; this method does not.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_alpha);
        choosecarfloatinglayer.startAnimation(animation);
        choosecarfloatinglayer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏浮动布局
     */
    private void hideFloatingLayer() {
        // Fades the layer out, resets the top bar's look for tab currentPosition and clears
        // isOpen; every close path runs through here.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_alpha);
        choosecarfloatinglayer.startAnimation(animation);
        choosecarfloatinglayer.setVisibility(View.GONE);
        screenTopBar.reInitStatus(currentPosition, false);
        isOpen = false;
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        setMainTitle("选车");
        showBackButton();
        // The search icon opens SearchActivity_ without passing any filters.
        titleBar.showRightImage(R.drawable.iconfont_sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseCarActivity.this, SearchActivity_.class);
                ChooseCarActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onBaseDestroy() {
        super.onBaseDestroy();
        // Clears the car id, name and logo shared through AppApplication when the screen is
        // destroyed, writing "-1" as the id.
        AppApplication.CAR_ID = "-1";
        AppApplication.CAR_NAME = "";
        AppApplication.CAR_LOGO = "";
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        //诸葛记录
        AppApplication.zhugeEvent("选车页_页面访问", null);
    }

    @Override
    public void onRefresh() {
        // Repeats the search with the current filters and page; currentPage is not reset here.
        super.onRefresh();
        getData();
    }
}
