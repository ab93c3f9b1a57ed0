package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Weibo SDK's WeiboShareSDK and its IWeiboShareAPI. No Weibo client is reached:
 * share requests are recorded in {@link #sent}. A response intent (extras "_weibo_resp_errcode",
 * "_weibo_resp_errstr") is handed to the handler.
 */
public class WeiboShareSDK {
    public static final List<BaseRequest> sent = new ArrayList<BaseRequest>();

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                // Always true here; the Weibo SDK checks whether the Weibo client is installed.
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                sent.add(request);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
                response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
