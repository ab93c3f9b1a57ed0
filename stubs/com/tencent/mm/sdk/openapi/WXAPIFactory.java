package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory and its IWXAPI. No WeChat client is reached: every
 * request (share or payment) is recorded in {@link #sent}. A payment is answered as WeChat would,
 * by starting the app's wxapi.WXPayEntryActivity with the result, which is "cancelled" unless a
 * test sets {@link #payErrCode}.
 */
public class WXAPIFactory {
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();
    public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here, unlike the real SDK, which checks whether the WeChat client is
                // on the device.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sent.add(req);
                if (req instanceof PayReq) {
                    Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
                            .putExtra(EXTRA_ERR_CODE, payErrCode)
                            .putExtra(EXTRA_ERR_STR, payErrCode == 0 ? "" : "cancelled")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                // A plain BaseResp here, where the real SDK builds the command's own subclass,
                // such as PayResp for a payment.
                BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0));
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
