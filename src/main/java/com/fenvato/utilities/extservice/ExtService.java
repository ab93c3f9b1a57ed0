/*
 * Common base for share and payment channels. Static factories return each channel's singleton, so
 * the Activity passed on first use is the one that channel keeps. Hook methods such as onCreate,
 * onNewIntent, onActivityResult and createMenu default to doing nothing. A host activity forwards
 * its events to them, passing itself. isInstall defaults to true for channels without an installed
 * client.
 */
package com.fenvato.utilities.extservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

public abstract class ExtService extends Activity {
    public void sendText(String text) {

    }


    public static ExtService getWeixinExtService(Activity c) {
        return WeixinExtService.getInstance(c);
    }

    public static ExtService getBasicExtService(Activity c) {
        return BaseExtService.getInstance(c);
    }

    public static ExtService getWeiboExtService(Activity carsActivity) {
        return WeiboExtService.getInstance(carsActivity);
    }

    public static ExtService getAlipay(Activity carsActivity) {
        return Alipay.getInstance(carsActivity);
    }

    public static ExtService getUPPay(Activity act) {
        return UPPay.getInstance(act);
    }

    /**
     * Creates the Weibo and Weixin services early so both bind to this activity and the Weixin one
     * handles its launch intent.
     */
    public static void init(Activity act) {
        getWeiboExtService(act);
        getWeixinExtService(act);

    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {

    }

    public void onNewIntent(Intent intent, Activity activity) {

    }

    public boolean isInstall() {
        return true;
    }

    /**
     * Lets the Weixin and Weibo services each add their menu entries to the same menu.
     */
    public static void CreateMenu(Menu menu, Activity act) {
        getWeixinExtService(act).createMenu(menu);
        getWeiboExtService(act).createMenu(menu);
    }

    public void createMenu(Menu menu) {

    }


    public abstract void sendWebPage(String url);

    public abstract void sendWebPage(String title, String desc, String imgUrl, String url, int scene);


    public abstract void pay(String orderId);

    public abstract void pay_weixin(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
