package com.fenvato.app.social;

import android.content.Intent;
import android.os.Bundle;

import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.interfaces.LoadPageListener;
import com.fenvato.utilities.extservice.ExtService;
import com.fenvato.utilities.extservice.PayCallBackListener;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Base of the screens that share or pay: web pages go to Weibo or WeChat, payments to WeChat.
 * The WeChat entry screens (package wxapi) hand WeChat's callback intent to the WeChat service,
 * and a payment's result code ("0" paid, "-2" cancelled) goes to payCallBackListener.
 */
public class SocialService extends AppBaseActivity {
    /**
     * Told once a share has been handed on, so the screen can close its share dialog.
     */
    public LoadPageListener loadPageListener;
    /**
     * Static: WeChat answers in WXPayEntryActivity, not in the screen that paid.
     */
    public static PayCallBackListener payCallBackListener;

    /**
     * Weibo: the page's url.
     */
    public void sendWebPage(String url, String title, String desc) {
        ExtService.getWeiboExtService(this).sendWebPage(url);
        sent();
    }

    /**
     * WeChat: scene 0 a chat, 1 the timeline.
     */
    public void sendWebPage(String title, String desc, String imgUrl, String url, int scene) {
        ExtService.getWeixinExtService(this).sendWebPage(title, desc, imgUrl, url, scene);
        sent();
    }

    public void pay_weixin(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        ExtService.getWeixinExtService(this).pay_weixin(partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
    }

    private void sent() {
        if (loadPageListener != null) {
            loadPageListener.doLoadSuccess();
        }
    }

    private boolean isWeixinEntry() {
        // True only for subclasses in the wxapi package, the WeChat entry screens.
        return getClass().getName().startsWith("com.fenvato.app.wxapi.");
    }

    @Override
    public ExtService getExtService() {
        // Only the WeChat entry screens get an ExtService; every other screen gets null.
        return isWeixinEntry() ? ExtService.getWeixinExtService(this) : null;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        if (isWeixinEntry()) {
            passPayResult(getIntent());
        }
        super.onBaseCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first, so later getIntent calls see this WeChat callback and not the
        // intent the screen started with.
        setIntent(intent);
        if (isWeixinEntry()) {
            passPayResult(intent);
        }
        super.onNewIntent(intent);
    }

    private void passPayResult(Intent intent) {
        // The API object is created with no app id and used only to parse the callback intent.
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                // Only pay responses are passed on. errCode becomes a string, so 0 arrives as "0"
                // (paid) and -2 as "-2" (cancelled).
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && payCallBackListener != null) {
                    // When no listener is set, the result is dropped.
                    payCallBackListener.doPayCallback(String.valueOf(resp.errCode));
                }
            }
        });
    }
}
