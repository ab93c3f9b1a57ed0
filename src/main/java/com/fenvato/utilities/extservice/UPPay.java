/*
 * Starts UnionPay payments through the UPPayAssistEx plugin for a given transaction number. If the
 * plugin is missing or outdated, it offers to install it. The host activity forwards
 * onActivityResult here, and the pay_result extra is shown as a toast. One instance is kept,
 * holding the activity from the first getInstance call.
 */
package com.fenvato.utilities.extservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;

public class UPPay extends ExtService {

    /**
     * Passed as the mode argument of startPay for every pay call.
     */
    private final String mMode = "01";
    /**
     * Return codes of UPPayAssistEx.startPay compared in doStartUnionPayPlugin; only the first two
     * trigger the install prompt.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    public static final int PLUGIN_VALID = 0;
    private Activity act;

    private UPPay(Activity act) {
        this.act = act;
    }

    @Override
    public void sendWebPage(String url) {

    }

    @Override
    public void sendWebPage(String title, String desc, String imgUrl, String url, int scene) {

    }

    @Override
    public void pay(String orderId) {
        doStartUnionPayPlugin(orderId, mMode);
    }

    @Override
    public void pay_weixin(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {

    }


    /***********************************************
     * 处理银联支付控件返回的支付结果
     ***********************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data shows no toast at all.
        if (data == null) {
            return;
        }
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * @param tn   支付流水号
     * @param mode 使用的环境
     */
    public void doStartUnionPayPlugin(String tn, String mode) {
        // Passes two null arguments before the transaction number and mode. A return of
        // PLUGIN_VALID leaves the plugin to report back through onActivityResult.
        int ret = UPPayAssistEx.startPay(act, null, null, tn, mode);
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            // 需要重新安装控件
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

            // The button labelled 确定 is attached as the negative button and starts the plugin
            // install; the one labelled 取消 only dismisses.
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(act);
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }


    private static UPPay instance;

    public static UPPay getInstance(Activity act) {
        if (instance == null) {
            instance = new UPPay(act);
        }
        return instance;
    }
}
