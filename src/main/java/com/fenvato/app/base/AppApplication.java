/*
 * Holds app-wide state and prepares it at start-up: onCreate reads the channel from manifest
 * meta-data, measures the screen, records the device model and SDK, then copies the city database.
 * Most of that state sits in public static fields that any class can read and write, such as the
 * car selection, the paging index and the refresh flags. The bargain info and the failed-request
 * list are instance state reached through the application object. zhugeEvent sends analytics
 * events, and requestIsClose asks the server for its status and reports the answer to a Handler as
 * message 1 or 2.
 */
package com.fenvato.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.bean.BargainInfoBean;
import com.fenvato.app.util.CityDBUtil;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.base.BaseApplication;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.AppUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import im.fir.sdk.FIR;

import org.json.JSONObject;

import java.util.ArrayList;

public class AppApplication extends BaseApplication {


    //正在选择的车Id
    public static String CAR_ID = "-1";

    public static String CAR_NAME = "";

    public static String CAR_LOGO = "";

    //屏幕宽度、高度
    public static int DISPLAY_WIDTH = 720;
    /**
     * The 720 by 1280 defaults apply only until getDisplayWidth overwrites them in onCreate.
     */
    public static int DISPLAY_HEIGHT = 1280;

    //手机型号
    public static String PHONE_MODEL = "";

    //手机系统版本
    public static String PHONE_ANDROID_RELEASE = "";

    //当前页码，首页默认为0
    public static int CURRENT_INDEX = 0;
    /*
    * 地域是否有变化、首页刷新、车源页面刷新
    * */
    public static boolean AREA_IS_CHANGE = false;

    public static boolean ISNEEDSCROLLTOINDEX0 = false;

    public static String ANDROID = "Android";

    /**
     * Set by getDisplayWidth to the screen height divided by 1334; stays 1.0 until then.
     */
    public static double PROPORTION_HEIGHT = 1.0;

    /**
     * Set by getDisplayWidth to the screen width divided by 750; stays 1.0 before onCreate runs.
     */
    public static double PROPORTION_WIDTH = 1.0;

    /**
     * Stays "test" unless the manifest meta-data has a ZHUGE_CHANNEL value; it is sent with every
     * analytics event as the channel property.
     */
    private static String CHANNEL_NAME = "test";

    public static String API_VERSION = "2.0.0";

    //车源列表是否刷新
    public static boolean IS_CHANGE_WANT_BUY = false;

    public static String FEEDBACK_URL = "";

    public static Bitmap bitmap;

    //砍价流程结束后是否需要返回
    public static boolean ISNEEDBACK = false;

    //当前砍价信息
    private BargainInfoBean.BargainBean bargainBean;

    //保存失败的请求
    private ArrayList<String> failRequestList = new ArrayList<>();

    public BargainInfoBean.BargainBean getBargainBean() {
        return bargainBean;
    }

    public void setBargainBean(BargainInfoBean.BargainBean bargainBean) {
        this.bargainBean = bargainBean;
    }

    public ArrayList<String> getFailRequestList() {
        return failRequestList;
    }

    public void addFailRequestList(String request) {
        failRequestList.add(request);
    }

    public void clearFailList() {
        failRequestList.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The channel, screen and device fields are filled before showInfo prints them, so the log
        // shows measured values rather than the defaults.
        FIR.init(this);
        getChannelName();
        getDisplayWidth();
        getDiviceInfo();
        showInfo();
        // The config context is set before the first FenvatoConfig.getInstance() call on the next
        // line, which reads stored flags through it.
        FenvatoConfig.context = getApplicationContext();
        // The flag defaults to true when nothing is stored, so a first launch passes true to
        // copyDatabaseFile.
        boolean update_city_db = FenvatoConfig.getInstance().getBooleanInfoFromLocal("update_city_db", true);
        CityDBUtil.getInstance(getApplicationContext()).copyDatabaseFile(getApplicationContext(), update_city_db);
        // Only logs the result; nothing keeps it.
        System.out.println("==========checkDeviceHasNavigationBar====" + checkDeviceHasNavigationBar(this));
    }

    private void showInfo() {
        System.out.println("------------------------info-----------------------------");
        System.out.println("PHONE_MODEL=" + PHONE_MODEL);
        System.out.println("PHONE_ANDROID_RELEASE=" + PHONE_ANDROID_RELEASE);
        System.out.println("DISPLAY_WIDTH=" + DISPLAY_WIDTH);
        System.out.println("DISPLAY_HEIGHT=" + DISPLAY_HEIGHT);
        System.out.println("------------------------info-----------------------------");
    }

    private void getDiviceInfo() {
        PHONE_MODEL = android.os.Build.MODEL;
        // Joins the SDK string and the release name with a comma; for example, SDK 23 and release
        // 6.0 give "23,6.0".
        PHONE_ANDROID_RELEASE = android.os.Build.VERSION.SDK + "," + android.os.Build.VERSION.RELEASE;
    }

    @SuppressWarnings("deprecation")
    private void getDisplayWidth() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DISPLAY_WIDTH = display.getWidth();
        DISPLAY_HEIGHT = display.getHeight();

        // These are scale factors against a 750 by 1334 layout: a 1080 by 1920 screen gives 1080 /
        // 750 = 1.44 and 1920 / 1334 ≈ 1.44.
        PROPORTION_WIDTH = DISPLAY_WIDTH / 750.0;
        PROPORTION_HEIGHT = DISPLAY_HEIGHT / 1334.0;
    }

    /**
     * Builds one property object and tracks one event. Any exception from building the JSON or
     * from tracking is printed and swallowed, so a failed event never reaches the caller.
     */
    public static void zhugeEvent(String eventName, String name) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("平台", ANDROID);
            properties.put("版本号", "android V " + AppUtil.getVersionName());
            properties.put("渠道号", CHANNEL_NAME);
            // Region is added only when a city name has been stored; an empty name leaves the key
            // out rather than sending a blank value.
            String currentCityName = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_NAME, "");
            if(!TextUtils.isEmpty(currentCityName)){
                properties.put("地域", currentCityName);
            }
            // Brand is optional: umeng passes null, so page events carry no brand property.
            if (!TextUtils.isEmpty(name)) {
                properties.put("品牌", name);
            }
            ZhugeSDK.getInstance().track(AppApplication.getInstance().getApplicationContext(), eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page event, sent like zhugeEvent without a brand.
     */
    public static void umeng(Activity activity, String eventName) {
        zhugeEvent(eventName, null);
    }

    private static void getChannelName() {
        try {
            PackageManager pm = getInstance().getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(getInstance().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // getString with a default keeps the current value when the key is absent. A
                    // missing package is only logged.
                    CHANNEL_NAME = appInfo.metaData.getString("ZHUGE_CHANNEL", CHANNEL_NAME);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void requestIsClose(final Handler mHandler) {
        // The reply is parsed into BasicResult, and only its response code is inspected.
        MCAppRequest<BasicResult> hr = new MCAppRequest<BasicResult>(Request.Method.POST, UrlManager.MINE, "", new Response.Listener<BasicResult>() {
            @Override
            public void onResponse(BasicResult response) {
                if (response != null) {
                    // The maintenance code sends message 1 and success sends message 2. A null
                    // response, any other code, a null handler or a network error (the error
                    // listener below is empty) sends nothing. AppBaseActivity's handler opens the
                    // maintenance screen on 1 and closes it on 2.
                    if (response.getCode() == UrlManager.CODE_FIX_SERVER) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(1);
                        }
                    } else if (response.getCode() == UrlManager.CODE_SUCCESS) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, BasicResult.class, true);
        hr.doRequest();
    }

    @SuppressLint("NewApi")
    public boolean checkDeviceHasNavigationBar(Context activity) {
        // Reports a navigation bar only when the device has neither a permanent menu key nor a
        // hardware back key; either key alone makes it return false.
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !(hasMenuKey || hasBackKey);
    }
}
