/*
 * Thin wrapper over Baidu StatService. The static onResume and onPause overloads pass activity or
 * fragment lifecycle events straight through. getInstance lazily builds the singleton, whose
 * constructor sets up the app key, channel and send strategy.
 */
package com.fenvato.utilities.log;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.fenvato.utilities.base.BaseApplication;
import com.fenvato.utilities.push.Utils;

/**
 * @ClassName: FenvaToLog
 * @Description: 后台统计
 */
public class FenvaToLog {
    private static FenvaToLog instance;
    public static int TYEP_LOGIN = 1;
    public static int TYPE_VIEW = 2;

    private FenvaToLog() {

        // The key comes from Utils.getMetaValue under BaiduMobAd_STAT_ID. All of this setup runs
        // only the first time getInstance is called; the static lifecycle forwarders never trigger
        // it.
        StatService.setAppKey(Utils.getMetaValue(BaseApplication.application, "BaiduMobAd_STAT_ID"));                         //百度初始化
        StatService.setAppChannel(BaseApplication.application, "app", true);
        StatService.setDebugOn(true);
        StatService.setLogSenderDelayed(1);
        StatService.setSendLogStrategy(BaseApplication.application, SendStrategyEnum.APP_START, 1);

    }


    public static FenvaToLog getInstance() {
        if (instance == null) {
            instance = new FenvaToLog();
        }
        return instance;
    }

    public void log(String content, int type) {

    }

    /************* baidu******start********/
    public static void onResume(Context context) {
        StatService.onResume(context);
    }

    public static void onPause(Context context) {
        StatService.onPause(context);
    }

    public static void onResume(Fragment fragment){
        StatService.onResume(fragment);
    }

    public static void onPause(Fragment fragment){
        StatService.onPause(fragment);
    }

/************* baidu******end********/


}
