/*
 * Shares a web page to Weibo through the Weibo share SDK. The constructor creates and registers
 * the API with APP_KEY. sendWebPage wraps the URL in a WebpageObject with fixed title, description
 * and a launcher-icon thumbnail, and sends it. The host activity forwards onCreate or onNewIntent
 * so the SDK can parse the returned intent and call onResponse, which shows a toast. The other
 * share and pay methods do nothing, and sendText falls back to the empty base method. One instance
 * exists, tied to the first activity passed to getInstance.
 */
package com.fenvato.utilities.extservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.widget.Toast;

import com.fenvato.utilities.R;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboExtService extends ExtService implements IWeiboHandler.Response {

    /**
     * 微博分享接口实例
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * 应用的APP_KEY
     */
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * Activity used to send requests, load resources and show toasts; this object is itself
     * created with new, so it relies on this one instead.
     */
    private Activity act;


    private WeiboExtService(Activity act) {
        this.act = act;
        // 创建微博实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(act, APP_KEY);
        // Registration happens once here and again before each web-page send.
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
    }

    @Override
    public void sendText(String text) {
        super.sendText(text);
    }

    @Override
    public void sendWebPage(String url) {
        // 2. 初始化从第三方到微博的消息请求
        mWeiboShareAPI.registerApp();
        WeiboMessage weiboMessage = new WeiboMessage();
        WebpageObject mediaObject = getWebpageObj(url);

        weiboMessage.mediaObject = mediaObject;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(act, request);
    }

    @Override
    public void sendWebPage(String title, String desc, String imgUrl, String url, int scene) {

    }

    @Override
    public void pay(String orderId) {

    }

    @Override
    public void pay_weixin(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {

    }


    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj(String url) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID per call gives each shared web page a distinct identify value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "来自示例应用";
        mediaObject.description = "网页描述：XXX";

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(),
                R.drawable.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * Only the first caller's activity is kept; later activities are ignored.
     */
    public static ExtService getInstance(Activity carsActivity) {
        if (instance == null) {
            instance = new WeiboExtService(carsActivity);
        }
        return instance;
    }

    private static WeiboExtService instance;


    @Override
    public void onCreate(Bundle savedInstanceState, Activity act) {
        // Feeds the forwarding activity's launch intent to the SDK, which calls onResponse, then
        // closes that activity since it exists only to receive the result.
        mWeiboShareAPI.handleWeiboResponse(act.getIntent(), this);
        act.finish();
    }

    @Override
    public void onNewIntent(Intent intent, Activity act) {
        mWeiboShareAPI.handleWeiboResponse(intent, this);
        act.finish();
    }

    /**
     * 处理微博客户端返回的分享结果。
     *
     * @param baseResponse 微博返回数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Codes 0, 1 and 2 map to success, cancel and failure; any other code shows nothing.
        switch (baseResponse.errCode) {
            case 0: // 成功
                Toast.makeText(act, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case 1: // 取消
                Toast.makeText(act, "分享取消", Toast.LENGTH_LONG).show();
                break;
            case 2: // 失败
                Toast.makeText(act,
                        "分享失败" + " Error Message: " + baseResponse.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }


    }

    /**
     * Answered by the stored activity, because this Activity was never started by the system.
     */
    @Nullable
    public String getCallingPackage() {
        return act.getCallingPackage();
    }

    @Override
    public String getPackageName() {
        return act.getPackageName();
    }

    /**
     * 判断是否安装了微博客户端
     *
     * @return true 安装了微博客户端，false 没有安装微博客户端
     */
    @Override
    public boolean isInstall() {
        // Depends on the Weibo client being installed, unlike the base default of true.
        return mWeiboShareAPI.isWeiboAppInstalled();
    }


    @Override
    public void createMenu(Menu menu) {
        if (isInstall()) {
        }
    }


}
