/*
 * Shares text or web pages and starts payments through the WeChat SDK. The constructor creates an
 * IWXAPI for APP_ID and at once handles the creating activity's intent, so a result carried by
 * that intent is processed. Outgoing calls check isInstall first where shown, build a request with
 * a time-based transaction id, and send it. Results return through onResp, which shows a toast. A
 * pay response shows the SDK's error text and code; other responses map the error code to a short
 * message. The host activity forwards onCreate and onNewIntent, and one instance exists, tied to
 * the first activity given to getInstance.
 */
package com.fenvato.utilities.extservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.fenvato.utilities.util.ToastUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinExtService extends ExtService implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    private IWXAPI api;
    private Activity activity;

    private WeixinExtService(Activity act) {
        activity = act;
        api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        // Handles the intent of the activity that triggered creation, so a response activity that
        // creates the service also gets its result delivered to onResp.
        api.handleIntent(act.getIntent(), this);
    }

    private static WeixinExtService instance;

    public static WeixinExtService getInstance(Activity context) {
        if (instance == null) {
            instance = new WeixinExtService(context);

        }
        return instance;
    }


    @Override
    public void sendWebPage(String url) {


    }

    @Override
    public void sendWebPage(String title, String desc, String imgUrl, String url, int scene) {
        // Without the client installed, the user is told and no request is built.
        if (!isInstall()) {
            ToastUtil.show("未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example the id is "webpage" followed by the current millisecond count, keeping
        // requests distinct.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The scene is chosen by the caller, for example session or timeline as defined by
        // SendMessageToWX.Req.
        req.scene = scene;
        api.sendReq(req);
    }

    @Override
    public void pay(String orderInfo) {

    }

    @Override
    public void pay_weixin(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        if (!isInstall()) {
            ToastUtil.show("未安装微信客户端");
            return;
        }

        // The fields come from the caller's prepared order; only appId is filled locally.
        PayReq req = new PayReq();

        req.appId = APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;

        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // Registers the app id right before sending, so payment works even if no earlier call
        // registered it.
        api.registerApp(APP_ID);
        boolean flag = api.sendReq(req);

        // The send result is only logged; the outcome arrives later in onResp.
        Log.d("zt", "" + flag);


    }

    @Override
    public void sendText(String text) {

        // Null or empty text sends nothing.
        if (text == null || text.length() == 0) {
            return;
        }
        // 初始化一个 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text also fills the message description.
        msg.description = text;

        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction 字段用于唯一标识一个请求
        req.message = msg;
        // Text is always sent to a chat session, not the caller's choice of scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用 api 接口发送数据到微信
        api.sendReq(req);

    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity act) {
        api.handleIntent(act.getIntent(), this);
        act.finish();
    }

    @Override
    public void onNewIntent(Intent intent, Activity act) {
        super.onNewIntent(intent);
        api.handleIntent(act.getIntent(), this);
        act.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        // Pay responses show the raw error string and code; other types use the fixed messages
        // below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            result = "支付结果：" + resp.errStr + " code:" + resp.errCode;
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "发送成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "发送取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "发送被拒绝";
                    break;
                default:
                    result = "发送返回";
                    break;
            }
        }
        Toast.makeText(activity, result,
                Toast.LENGTH_LONG).show();
    }

    private String buildTransaction(final String type) {
        // Prefixes the current millisecond count with the type, or uses the count alone when type
        // is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * 判断是否安装了微信客户端
     *
     * @return true 安装了微信客户端，false 没有安装微信客户端
     */
    public boolean isInstall() {
        // Used as the gate for sending and paying.
        return api.isWXAppInstalled();
    }

    @Override
    public void createMenu(Menu menu) {
        if (isInstall()) {
        }
    }
    @Override
    public String getCallingPackage() {
        // Answered by the stored activity, because this object is not a started Activity.
        return activity.getCallingPackage();
    }
    @Override
    public String getPackageName() {
        return activity.getPackageName();
    }
}
