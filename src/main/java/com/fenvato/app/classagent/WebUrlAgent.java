/*
 * Turns a web link into an in-app destination. doRequestWebUrlReturnNewPage posts the link and the
 * current city code to the server. It then passes the parsed ContentBean to doHandleContent, which
 * maps its type and page to a native screen, a broadcast or a web page. Pages with no native route
 * go to handleWeburl, which opens a generic H5 screen or asks the listener to reload. Every screen
 * is started from the Activity, title and native flag stored by setPageInfo, so that call must
 * come first.
 */
package com.fenvato.app.classagent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.fenvato.app.MainActivity;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.activity.CarInfoActivity;
import com.fenvato.app.activity.ChooseCarActivity;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.activity.MyQuestionActivity;
import com.fenvato.app.activity.QuestionListActivity;
import com.fenvato.app.activity.SignTuanActivity;
import com.fenvato.app.activity.TradingListActivity;
import com.fenvato.app.activity.WantBuyActivity;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.bean.WebUrlBean;
import com.fenvato.app.fragment.ConsultationFragment;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WebUrlAgent {

    /**
     * Created lazily on the first getInstance call and then shared, so the page info set by the
     * last setPageInfo caller applies to every later navigation.
     */
    private static WebUrlAgent instance;
    private Activity mActivity;
    private String mTitle;
    /**
     * When true, pages with no native route open in a new CommonH5Activity. When false, they are
     * handed back to the listener to reload in the current web view.
     */
    public boolean mParentIsNative = false;
    /**
     * Kept so a new lookup can cancel one still in flight, leaving at most one pending lookup able
     * to navigate.
     */
    private MCAppRequest request;
    /**
     * Page keys compared against ContentBean.page in doHandleContent; the strings must match what
     * the server sends.
     */
    public String WEB_HOME = "home";
    public String WEB_CHOICE_CITY = "choicecity";
    public String WEB_SCREEN = "screen";
    public String WEB_DETAIL = "detail";
    public String WEB_QUESTION_ANSWER = "detail_question_answer";
    public String WEB_TREADING = "treading";
    public String WEB_CONSULTATION_NEW = "consultation_new";
    public String WEB_CONSULTATION_STRATEGY = "consultation_strategy";
    public String WEB_CONSULTATION_ANSWER = "consultation_answer";
    public String WEB_CONSULTATION_ARTICLE = "consultation_article";
    public String WEB_CONSULTATION_MARKET = "consultation_market";
    public String WEB_CAR_COMPARE_PARAMETER = "car_compare_parameter";//参数对比
    public String WEB_MC_OFFER = "mc_offer";
    public String WEB_PERSONAL_MY_TUAN = "personal_my_tuan";
    public String WEB_PERSONAL_MY_QUESTION = "personal_my_question";
    public String WEB_PERSON_DATA = "personal_data";//个人资料
    public String WEB_PERSONAL_NEWS = "personal_news";//消息中心
    public String WEB_PERSON_WANT_BUY = "person_want_buy";
    public String WEB_FOLLOW_MC_WEIXIN = "follow_mc_weixin";
    public String WEB_TUAN_BRAND_LIST = "tuan_brand_list";
    public String WEB_TUAN_SERIES_CHOICE = "tuan_series_choice";//团活动选择车型
    public String WEB_TUAN_QUICK_SIGN_UP = "tuan_quick_sign_up";//快速报名

    private WebUrlAgent() {
    }

    public static WebUrlAgent getInstance() {
        if (instance == null) {
            instance = new WebUrlAgent();
        }
        return instance;
    }

    /**
     * Must be called before any lookup or doHandleContent call, because every Intent, broadcast
     * and startActivity uses mActivity, and handleWeburl uses mTitle and the native flag.
     */
    public void setPageInfo(Activity activity, String title, boolean currentPageIsNative) {
        mActivity = activity;
        mTitle = title;
        mParentIsNative = currentPageIsNative;
    }

    /**
     * 通过链接获取要跳转的url
     */
    public void doRequestWebUrlReturnNewPage(String url, final OnWebChangeListener webChangeListener) {
        if (!url.contains("http")) {
            url = "http://" + url;
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("url", url);
        // The city code read from local config, with "" when none is stored, is sent as area_id so
        // the server can resolve city-specific targets.
        obj.addProperty("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));

        // An older lookup that has not completed is cancelled so its response cannot open a screen
        // after the newer one.
        if (request != null && !request.isComplete()) {
            request.cancel();
        }
        Response.Listener listener = new Response.Listener<WebUrlBean>() {

            @Override
            public void onResponse(WebUrlBean response) {
                if (response == null) {
                    ToastUtil.show("解析失败");
                }
                try {
                    // A non-success code shows the server's desc text as a toast and navigates
                    // nowhere. The + "" turns a null desc into the text "null" instead of failing.
                    if (response.getCode() != UrlManager.CODE_SUCCESS) {
                        ToastUtil.show(response.getDesc() + "");
                        return;
                    }
                    // The listener sees the parsed content before navigation starts, so it can
                    // update its own state even if doHandleContent opens nothing.
                    if (webChangeListener != null) {
                        webChangeListener.doWebChangeCallback(response.content);
                    }
                    // An exception thrown while navigating, for example on a non-numeric filter
                    // value, opens no screen and is told to the user.
                    doHandleContent(response.content, webChangeListener);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("打开页面失败");
                }
            }
        };
        // The JSON body carries url and area_id.
        request = new MCAppRequest<WebUrlBean>(Request.Method.POST, UrlManager.URL_TWO_URL, obj.toString(), listener, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, WebUrlBean.class);
        request.doRequest();
    }

    /**
     * 处理web链接通过type
     */
    public void doHandleContent(WebUrlBean.ContentBean bean, OnWebChangeListener webChangeListener) {
        // Only type "1" (native pages) and type "2" (external links) are handled. Any other type,
        // or a type "1" page that matches no branch below, does nothing.
        Intent intent;
        if (TextUtils.equals(bean.type, "1")) {//APP 内部页面
            if (!TextUtils.isEmpty(bean.page)) {
                if (TextUtils.equals(bean.page, WEB_HOME)) {//首页
                    intent = new Intent(mActivity, MainActivity.class);
                    mActivity.startActivity(intent);
                } else if (TextUtils.equals(bean.page, WEB_CHOICE_CITY)) {//选择城市
                    intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("push_type", 100);
                    mActivity.startActivity(intent);
                } else if (TextUtils.equals(bean.page, WEB_DETAIL)) {//详情
                    // The cast assumes params was parsed as a JSON object map. A null or empty map
                    // falls back to the raw url.
                    LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) bean.params;
                    if (map != null && !map.isEmpty()) {
                        // Detail reads the "area_id" key, while the question and trading branches
                        // read "areaid". The third argument is always "".
                        AutoBundleBean bundleBean = new AutoBundleBean(map.get("spec_id"), map.get("area_id"), "");
                        AutoDetailActivity.startDetailActivity(mActivity, bundleBean);
                    } else {
                        handleWeburl(bean.url, webChangeListener);
                    }
                } else if (TextUtils.equals(bean.page, WEB_QUESTION_ANSWER)) {//车型问答列表
                    LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) bean.params;
                    if (map != null && !map.isEmpty()) {
                        intent = new Intent(mActivity, QuestionListActivity.class);
                        intent.putExtra("specid", map.get("spec_id"));
                        intent.putExtra("areaid", map.get("areaid"));
                        mActivity.startActivity(intent);
                    } else {
                        handleWeburl(bean.url, webChangeListener);
                    }
                } else if (TextUtils.equals(bean.page, WEB_TREADING)) {//车型交易列表
                    LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) bean.params;
                    // A non-empty spec_id opens the trading list for that one model. Otherwise a
                    // filtered list is built from brand, series and mode, and the model branch is
                    // never used.
                    if (map != null && map.containsKey("spec_id") && !TextUtils.isEmpty(map.get("spec_id"))) {
                        TradingListActivity.intentToFromDetailActivity(mActivity, map.get("spec_id"), map.get("areaid"), 0);
                    } else {
                        // With a null map the list opens with no data_map extra at all.
                        intent = new Intent(mActivity, TradingListActivity.class);
                        if (map != null) {
                            HashMap<String, Object> params_map = new HashMap<>();
                            if (map.containsKey(ChooseCarKeyConstant.BRAND_ID)) {
                                Car2CBean car2CBean = new Car2CBean();
                                car2CBean.setId(map.get(ChooseCarKeyConstant.BRAND_ID));
                                params_map.put(ChooseCarKeyConstant.BRAND_ID, car2CBean);
                            }
                            if (map.containsKey(ChooseCarKeyConstant.SERIES_ID)) {
                                Car2CBean car2CBean = new Car2CBean();
                                car2CBean.setId(map.get(ChooseCarKeyConstant.SERIES_ID));
                                params_map.put(ChooseCarKeyConstant.SERIES_ID, car2CBean);
                            }
                            if (map.containsKey("mode")) {
                                // mode must be an integer string: "2" gives IdBean(2, ""), while
                                // "abc" throws NumberFormatException out of this method.
                                IdBean modeIdBean = new IdBean(Integer.parseInt(map.get("mode")),"");
                                params_map.put("mode", modeIdBean);
                            }
                            intent.putExtra("data_map", params_map);
                        }
                        mActivity.startActivity(intent);
                    }
                } else if (TextUtils.equals(bean.page, WEB_CAR_COMPARE_PARAMETER)) {//车型对比
                    LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) bean.params;
                    if (map != null && !map.isEmpty()) {
                        List<String> list = new ArrayList<>();
                        List<CarSearchList.ContentBean.ArrBean> dataList = new ArrayList<>();
                        String strIds = "";
                        // ids is a dash-joined list, e.g. "12-34-56" gives list ["12","34","56"]
                        // and three ArrBeans carrying those ids. A missing or empty ids still
                        // opens CarInfoActivity, just with two empty lists.
                        if (!TextUtils.isEmpty(map.get("ids"))) {
                            strIds = map.get("ids");
                            String[] arr = strIds.split("-");
                            if (arr != null) {
                                list.addAll(Arrays.asList(arr));
                                for (String id : list) {
                                    CarSearchList.ContentBean.ArrBean arrBean = new CarSearchList.ContentBean.ArrBean();
                                    arrBean.id = id;
                                    dataList.add(arrBean);
                                }
                            }
                        }
                        CarInfoActivity.intentInto(mActivity, list, dataList);
                    } else {
                        handleWeburl(bean.url, webChangeListener);
                    }
                } else if (TextUtils.equals(bean.page, WEB_PERSON_DATA)) {//个人资料
                    // The personal data, message center and not-logged-in branches all start
                    // MainActivity with the same push_type 101 and no other extra.
                    intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("push_type", 101);
                    mActivity.startActivity(intent);
                } else if (TextUtils.equals(bean.page, WEB_PERSONAL_NEWS)) {//消息中心
                    intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("push_type", 101);
                    mActivity.startActivity(intent);
                } else if (TextUtils.equals(bean.page, WEB_PERSON_WANT_BUY)) {//个人 想要买什么车
                    // Both login-gated pages read IS_LOGIN, defaulting to false. A user who is not
                    // logged in is sent to MainActivity with push_type 101 instead.
                    if (FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false)) {
                        intent = new Intent(mActivity, WantBuyActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        intent = new Intent(mActivity, MainActivity.class);
                        intent.putExtra("push_type", 101);
                        mActivity.startActivity(intent);
                    }
                } else if (TextUtils.equals(bean.page, WEB_TUAN_SERIES_CHOICE)) {//团活动选择车型
                    LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) bean.params;
                    if (map != null && !map.isEmpty()) {
                        intent = new Intent(mActivity, SignTuanActivity.class);
                        intent.putExtra("tuan_id", map.get("tuan_id"));
                        intent.putExtra("series_id", map.get("series_id"));
                        mActivity.startActivity(intent);
                    } else {
                        handleWeburl(bean.url, webChangeListener);
                    }
                } else if (TextUtils.equals(bean.page, WEB_CONSULTATION_NEW)//全部资讯列表页
                        || TextUtils.equals(bean.page, WEB_CONSULTATION_ANSWER)//问答
                        || TextUtils.equals(bean.page, WEB_CONSULTATION_STRATEGY)) {//文章
                    LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) bean.params;
                    if (map != null && !map.isEmpty()) {
                        // When the caller is already MainActivity, a broadcast carrying page and
                        // c_url is sent rather than a new MainActivity being started. Otherwise
                        // MainActivity is started with push_type 102 and the same two extras.
                        if (mActivity instanceof MainActivity) {//再主界面
                            intent = new Intent(ConsultationFragment.WEB_HANDLER_CONSULTATION_ACTION);
                            intent.putExtra("page", bean.page);
                            intent.putExtra("c_url", map.get("url"));
                            mActivity.sendBroadcast(intent);
                        } else {
                            intent = new Intent(mActivity, MainActivity.class);
                            intent.putExtra("push_type", 102);
                            intent.putExtra("page", bean.page);
                            intent.putExtra("c_url", map.get("url"));
                            mActivity.startActivity(intent);
                        }
                    } else {
                        handleWeburl(bean.url, webChangeListener);
                    }
                } else if (TextUtils.equals(bean.page, WEB_SCREEN)) {//筛选
                    // The filter screen opens even when params is null, just with no hashMap
                    // extra. The incoming keys are raw names such as "brand_id", but they are
                    // stored under the ChooseCarKeyConstant keys.
                    intent = new Intent(mActivity, ChooseCarActivity.class);
                    LinkedTreeMap<String, String> paramsMap = (LinkedTreeMap<String, String>) bean.params;
                    if (paramsMap != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        if (paramsMap.containsKey("brand_id")) {
                            Car2CBean car2CBean = new Car2CBean();
                            car2CBean.setId(paramsMap.get("brand_id"));
                            map.put(ChooseCarKeyConstant.BRAND_ID, car2CBean);
                        }
                        if (paramsMap.containsKey("series_id")) {
                            Car2CBean car2CBean = new Car2CBean();
                            car2CBean.setId(paramsMap.get("series_id"));
                            map.put(ChooseCarKeyConstant.SERIES_ID, car2CBean);
                        }
                        // A price range is added only when both pf and pt are present. The bounds
                        // are kept as strings on an IdBean whose id is 0, e.g. pf "10", pt "20".
                        if (paramsMap.containsKey("pf") && paramsMap.containsKey("pt")) {
                            IdBean priceIdBean = new IdBean(0,"");
                            priceIdBean.pf = paramsMap.get("pf");
                            priceIdBean.pt = paramsMap.get("pt");
                            map.put(ChooseCarKeyConstant.PRICE, priceIdBean);
                        }
                        if (paramsMap.containsKey("style")) {
                            // Each of these filters is parsed with Integer.parseInt, e.g. style
                            // "3" gives IdBean(3, ""). A non-numeric or empty value throws
                            // NumberFormatException, so no screen opens and the exception reaches
                            // the caller.
                            IdBean styleIdBean = new IdBean(Integer.parseInt(paramsMap.get("style")),"");
                            map.put(ChooseCarKeyConstant.STYLE, styleIdBean);
                        }
                        if (paramsMap.containsKey("struct")) {
                            IdBean structIdBean = new IdBean(Integer.parseInt(paramsMap.get("struct")),"");
                            map.put(ChooseCarKeyConstant.STRUCT, structIdBean);
                        }
                        if (paramsMap.containsKey("displacement")) {
                            IdBean displacementIdBean = new IdBean(Integer.parseInt(paramsMap.get("displacement")),"");
                            map.put(ChooseCarKeyConstant.DISPLACEMENT, displacementIdBean);
                        }
                        if (paramsMap.containsKey("gear_box")) {
                            IdBean gearBoxIdBean = new IdBean(Integer.parseInt(paramsMap.get("gear_box")),"");
                            map.put(ChooseCarKeyConstant.GEAR_BOX, gearBoxIdBean);
                        }
                        if (paramsMap.containsKey("country")) {
                            IdBean countryIdBean = new IdBean(Integer.parseInt(paramsMap.get("country")),"");
                            map.put(ChooseCarKeyConstant.COUNTRY, countryIdBean);
                        }
                        if (paramsMap.containsKey("pd")) {
                            IdBean pdIdBean = new IdBean(Integer.parseInt(paramsMap.get("pd")),"");
                            map.put(ChooseCarKeyConstant.PD, pdIdBean);
                        }
                        if (paramsMap.containsKey("seating")) {//座位数
                            IdBean seatingIdBean = new IdBean(Integer.parseInt(paramsMap.get("seating")),"");
                            map.put(ChooseCarKeyConstant.SEATING, seatingIdBean);
                        }
                        if (paramsMap.containsKey("energy")) {//能源
                            IdBean energyIdBean = new IdBean(Integer.parseInt(paramsMap.get("energy")),"");
                            map.put(ChooseCarKeyConstant.ENERGY, energyIdBean);
                        }
                        if (paramsMap.containsKey("drive_mode")) {//驱动方式
                            IdBean driveModeIdBean = new IdBean(Integer.parseInt(paramsMap.get("drive_mode")),"");
                            map.put(ChooseCarKeyConstant.DRIVE_MODE, driveModeIdBean);
                        }
                        intent.putExtra("hashMap", map);
                    }
                    mActivity.startActivity(intent);
                } else if (TextUtils.equals(bean.page, WEB_PERSONAL_MY_QUESTION)) {//我的提问
                    if (FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false)) {
                        mActivity.startActivity(new Intent(mActivity, MyQuestionActivity.class));
                    } else {
                        intent = new Intent(mActivity, MainActivity.class);
                        intent.putExtra("push_type", 101);
                        mActivity.startActivity(intent);
                    }
                }
            } else {
                // A type "1" response with an empty page has no native target, so its url is
                // opened as a web page.
                handleWeburl(bean.url, webChangeListener);
            }
        } else if (TextUtils.equals(bean.type, "2")) {//APP 外部链接
            // Only the my-tuan page is routed natively for external links: MainActivity gets
            // push_type 101 plus the url. Every other type "2" page goes through handleWeburl.
            if (!TextUtils.isEmpty(bean.page) && TextUtils.equals(WEB_PERSONAL_MY_TUAN, bean.page)) {//我的团
                intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra("push_type", 101);
                intent.putExtra("url", bean.url);
                mActivity.startActivity(intent);
            } else {
                handleWeburl(bean.url, webChangeListener);
            }
        }
    }

    /**
     * The route depends on mParentIsNative from setPageInfo. A native caller gets a new
     * CommonH5Activity titled with mTitle. A web caller gets doWebRefresh, and if no listener is
     * given, nothing happens.
     */
    private void handleWeburl(String url, OnWebChangeListener webChangeListener) {
        Intent intent;
        if (mParentIsNative) {
            intent = new Intent(mActivity, CommonH5Activity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", mTitle);
            mActivity.startActivity(intent);
        } else {
            if (webChangeListener != null) {
                webChangeListener.doWebRefresh(url);
            }
        }
    }

    /**
     * Implemented by callers of the lookup. doWebChangeCallback receives every successfully parsed
     * result before navigation, while doWebRefresh is called only when a link must load in the
     * caller's own web view.
     */
    public interface OnWebChangeListener {
        public void doWebRefresh(String url);

        public void doWebChangeCallback(WebUrlBean.ContentBean bean);
    }
}
