/*
 * Shares plain text or a URL through the system share chooser using an ACTION_SEND intent. The
 * rich web-page and payment operations have empty bodies. One instance is kept, bound to the
 * context from the first getInstance call.
 */
package com.fenvato.utilities.extservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaseExtService extends ExtService {
    private Context context;

    private BaseExtService(Context context) {
        this.context = context;
    }

    @Override
    public void sendText(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        send(shareIntent);
    }

    @Override
    public void sendWebPage(String url) {
        Intent shareIntent = new Intent();
        Uri.parse(url);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        send(shareIntent);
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
     * Callers set the type and text extra, and the action is added here. A failure to start the
     * chooser is printed and swallowed, so the caller gets no signal.
     */
    private void send(Intent shareIntent) {
        shareIntent.setAction(Intent.ACTION_SEND);
        try {
            context.startActivity(Intent.createChooser(shareIntent, "分享到"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static BaseExtService instance;

    /**
     * Later calls ignore their context argument and reuse the first one.
     */
    public static BaseExtService getInstance(Context context) {
        if (instance == null) {
            instance = new BaseExtService(context);
        }
        return instance;
    }
}
