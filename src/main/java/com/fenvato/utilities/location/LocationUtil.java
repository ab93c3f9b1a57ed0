/*
 * Lazily created singleton around the Baidu LocationClient that hands a location to waiting
 * listeners once a fix with both a city and a city code arrives. Listeners are one-shot:
 * callBackAll notifies every pending listener and then clears the list. After that the fix is
 * cached and the client is stopped. A listener added later gets the cached fix at once, without
 * the client being restarted.
 */
package com.fenvato.utilities.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenvato.utilities.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class LocationUtil {
    private LocationClient mLocationClient;
    private static LocationUtil instance;
    private List<OnGetLocationListener> listeners = new ArrayList<>();
    private MyLocationListener mMyLocationListener;
    private BDLocation lastLocaton;

    private LocationUtil() {
        initBaiduLocation();
    }

    private void initBaiduLocation() {
        mLocationClient = new LocationClient(BaseApplication.application); // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option); // 设置定位参数
    }

    public static void addLocationListener(OnGetLocationListener listener) {
        if (instance == null) {
            instance = new LocationUtil();
        }
        // A listener that is already queued is ignored and does not trigger star again.
        if (!instance.listeners.contains(listener)) {
            instance.listeners.add(listener);
            instance.star();
        }
    }

    /**
     * 百度SDK 接口回调
     */
    private static class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (instance.callBackAll(location)) {
                instance.lastLocaton = location;
                instance.stop();
            }
        }
    }

    private void star() {
        // callBackAll returns false for a null or incomplete cached fix, so the client starts only
        // when nothing usable is cached.
        if (!callBackAll(lastLocaton)) {
            mLocationClient.start();
        }
    }

    private void stop() {
        mLocationClient.stop();
    }

    private boolean callBackAll(BDLocation location) {
        boolean complete = false;
        // Fixes without a city or city code leave the listeners queued; with the 1000 ms scan span
        // the client keeps asking until a complete fix arrives.
        if (location != null && location.getCity() != null && location.getCityCode() != null) {
            complete = true;
            for (OnGetLocationListener listener : listeners) {
                listener.onLocation(location);
            }
            listeners.clear();
        }
        return complete;
    }

    /**
     * 获取位置回调
     */
    public interface OnGetLocationListener {
        public void onLocation(BDLocation location);
    }
}
