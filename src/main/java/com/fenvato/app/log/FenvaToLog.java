/*
 * Sends page-visit events to Baidu StatService through the static onResume and onPause. A lazily
 * built singleton applies the statistics setup once, in its private constructor: app key, channel,
 * debug output and the send strategy. The static methods never create the singleton, so
 * getInstance must be called for that setup to run. log accepts a name and a type but does
 * nothing.
 */
package com.fenvato.app.log;

import android.content.Context;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.fenvato.app.base.AppApplication;
import com.fenvato.utilities.push.Utils;

public class FenvaToLog {

	private static FenvaToLog instance;
	
	// 是登录事件
	public static int TYEP_LOGIN = 1;
	public static int TYPE_VIEW = 2;
	
	public static FenvaToLog getInstance() {

		if (instance == null) {

			instance = new FenvaToLog();
		}

		return instance;
	}

	/**
	 * 常规的会话记录，目前不做任何处理
	 * 
	 * @param logName
	 *            记录的名字
	 * @param type
	 *            记录的类型，包括 1、login ，登录 2、view，页面进入
	 */
	public void log(String logName, int type) {
	}
	
	
	/**
	 * 页面访问
	 *
	 */
	public static void onResume(final Context context) {
		StatService.onResume(context);	
	}
	
	/**
	 * 页面访问结束
	 *
	 */
	public static void onPause(final Context context) {
		StatService.onPause(context);
	}
	
	

	private FenvaToLog() {

		// 设置百度统计的key
		StatService.setAppKey(Utils.getMetaValue(AppApplication.application, "BaiduMobAd_STAT_ID"));
		StatService.setAppChannel(AppApplication.application, "app", true);
		StatService.setDebugOn(true);
		// 初始化百度统计
		StatService.setLogSenderDelayed(1);
		StatService.setSendLogStrategy(AppApplication.application, SendStrategyEnum.APP_START, 1);
	}

}
