/*
 * Lazily creates one shared Baidu LocationClient and fans its result out to waiting listeners.
 * addLocationListener registers a listener and calls star. If a location with both city and city
 * code is already cached, star answers at once. Otherwise MyLocationListener receives fixes, and
 * the first fix that carries a city and a city code is sent to every pending listener. That fix is
 * then cached in lastLocaton and the client is stopped. Listeners are one-shot, because the list
 * is cleared after each delivery.
 */
package com.fenvato.app.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenvato.app.base.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图
 *
 */
public class LocationUtil {

	private static LocationUtil instance = null;

	/**
	 * 百度定位客户端
	 */
	private LocationClient mLocationClient;

	/**
	 * 定位监听器
	 */
	private MyLocationListener mMyLocationListener;

	public static interface OnGetLocationListener {
		void onLocation(BDLocation bdLocation);
	}

	private List<OnGetLocationListener> listeners = new ArrayList<OnGetLocationListener>();

	private BDLocation lastLocaton;

	// 开始定位
	public static void addLocationListener(OnGetLocationListener l) {

		if (instance == null) {
			instance = new LocationUtil();
		}
		// Adding the same listener twice is ignored. A new one triggers star, which may call it
		// back before this method returns.
		if (!instance.listeners.contains(l)) {
			instance.listeners.add(l);
			instance.star();
		}
	}

	/**
	 * 构造函数将百度地图初始化一下
	 */
	private LocationUtil() {

		initBaiduLocation();
	}

	private void initBaiduLocation() {

		mLocationClient = new LocationClient(AppApplication.application);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		// 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// Asks for a fix every 1000 ms until a usable one arrives and stop is called.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

	}

	/**
	 * 已有定位结果时直接回调，否则启动百度定位
	 */
	private void star() {
		if (callBackAll(lastLocaton)) {
			return;
		}

		mLocationClient.start();
	}

	private void stop() {
		mLocationClient.stop();
	}

	private boolean callBackAll(BDLocation bdLocation) {
		// 已经定过位了，进行回调
		if (bdLocation != null && bdLocation.getCity() != null && bdLocation.getCityCode() != null) {
			// 所有注册的监听器都得到回调
			for (OnGetLocationListener l : listeners) {
				l.onLocation(bdLocation);
			}
			listeners.clear();
			return true;
		}
		return false;
	}

	/**
	 * 实现定位回调
	 */
	private static class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation l) {
			if (instance.callBackAll(l)) {
				instance.lastLocaton = l;
				instance.stop();
			}
		}

	}
}
