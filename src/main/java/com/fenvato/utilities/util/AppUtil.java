/*
 * Reads app and device facts: the version code and name from the PackageManager, the OS level and
 * model from Build, a device id, the app label and the class name of the top running activity.
 * Every method except the two Build readers gets its context from BaseApplication, so
 * BaseApplication must be set up before those are called.
 */
package com.fenvato.utilities.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenvato.utilities.base.BaseApplication;

import java.util.List;

public class AppUtil {
	/** 
	 * 获取应用程序版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode() {
		// Stays 0 when the package lookup throws, so callers get 0 rather than an exception.
		int versionCode =0;
		try {
			Context ctx = BaseApplication.application;
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/** 
	 * 获取应用程序版本名称
	 * 
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName() {
		// Stays empty when the lookup fails.
		String versionName = "";
		try {
			Context ctx = BaseApplication.application;
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * 获取系统版本号
	 */
	public static  String getAndroidOSVersion() {
		// Build.VERSION.SDK is the API level as a string, so level 21 yields "Android 21".
		String phoneVersion = "Android " + Build.VERSION.SDK;
		return phoneVersion;
	}
	/**
	 * 获取手机型号
	 */
	public static String getPhoneType() {
		String phoneType = Build.MODEL;
		return phoneType;
		
	}
	public static String getDeviceID(){
		Context context = BaseApplication.getInstance();
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId(); 
		// Falls back to the ANDROID_ID setting when the telephony service gives no device id.
		if (deviceID == null) {
			deviceID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID); 
		}
		return deviceID;
	}
	/** 
     * 获得当前应用的名称 
     */
    public static String getAppName() {
        String appName = BaseApplication.getInstance().getPackageManager()
                .getApplicationLabel(BaseApplication.getInstance().getApplicationInfo()).toString();
        return appName;
    }
	
	/**
	 * 获取当前最顶层Activity
	 */
	public static String getTopActivityName(){
		ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the foremost; classname stays null when the list itself is
		// null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		String classname = null;
		if (runningTaskInfos != null) {
			ComponentName cn = runningTaskInfos.get(0).topActivity;
			classname = cn.getClassName();
		}
		return classname;
	}
	
}
