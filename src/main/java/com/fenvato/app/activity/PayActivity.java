/*
 * Lets the user choose Alipay or WeChat Pay for an order or bargain identified by m_id, runs the
 * chosen provider's payment, then confirms the outcome with the server before opening
 * PayResultActivity. A tap sets payFlag and asks the server for provider-specific payment data;
 * the provider's result code comes back through doPayCallback, is read according to payFlag and,
 * unless the user cancelled, triggers polling of the pay-result endpoint. The from extra, read
 * once at creation, selects request fields, the analytics operation name and whether an order URL
 * reaches the result screen. Result code 12346 goes back to the launcher when the flow ends in
 * success.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.bean.AliPayBean;
import com.fenvato.app.bean.PayResultBean;
import com.fenvato.app.bean.WechatPayBean;
import com.fenvato.app.social.SocialService;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.extservice.Alipay;
import com.fenvato.utilities.extservice.PayCallBackListener;
import com.fenvato.utilities.util.ToastUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

import java.text.DecimalFormat;

public class PayActivity extends SocialService implements View.OnClickListener, PayCallBackListener {

    /**
     * Values for the from extra: FROM_NINE switches requests to order mode here, and
     * PayResultActivity also checks FROM_HOME.
     */
    public static final String FROM_AUTO_BASE = "autobase";
    public static final String FROM_HOME = "home";
    public final static String FROM_BARGAIN = "bargain";
    public final static String FROM_NINE = "nine";
    RelativeLayout aliRlayout, wechatRlayout;
    ImageView aliChoiceIv, wechatChoiceIv;
    TextView payTv;
    String mId,specId;
    /**
     * Provider in progress: -1 before any tap, 1 Alipay, 2 WeChat. doGoResultFromServer needs it
     * because the two providers report results with different code sets.
     */
    int payFlag = -1;
    /**
     * Poll counter for the pay-result check, also sent as the retry field; once it exceeds 1 a
     * non-success status is accepted as final.
     */
    int requestPayResultCount = 1;
    String from;

    boolean isPaySuccess = false;
    private Handler mHandler = new Handler();
    /**
     * Tap guard: true from a payment tap until 3.5 s later, so a second tap in that window starts
     * no second payment request.
     */
    boolean isClickPay = false;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        showBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (from.equals(FROM_NINE)){

                }
            }
        });
        setMainTitle("选择支付方式");
        payTv = (TextView) findViewById(R.id.pay_money_tv);
        aliRlayout = (RelativeLayout) findViewById(R.id.pay_ali_rlayout);
        aliChoiceIv = (ImageView) findViewById(R.id.pay_ali_choice_iv);
        wechatRlayout = (RelativeLayout) findViewById(R.id.pay_weixin_rlayout);
        wechatChoiceIv = (ImageView) findViewById(R.id.pay_wechat_choice_iv);
        wechatRlayout.setOnClickListener(this);
        aliRlayout.setOnClickListener(this);
        String money = getIntent().getStringExtra("pay_money");
        mId = getIntent().getStringExtra("m_id");
        specId = getIntent().getStringExtra("spec_id");
        from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(money)) {
            // The amount keeps its fraction, e.g. "1999.9" shows as ￥1,999.9; a value that is not
            // numeric throws here.
            payTv.setText("￥" + new DecimalFormat(",##0.##").format(Double.parseDouble(money)));
        }
        // Stores this activity in the inherited payCallBackListener field; the Alipay path sets
        // its own listener separately just before each payment.
        payCallBackListener = this;
        if (titleBar != null)
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // Reports the arrival on the payment-choice screen to the operation-point endpoint as soon
        // as the screen is built.
        sendDianToServer();
    }

    @Override
    public void onClick(View v) {
        if (!isClickPay) {
            isClickPay = true;
            // Marks the chosen row with its check icon and hides the other one before fetching
            // that provider's payment data.
            if (v == aliRlayout) {
                payFlag = 1;
                aliChoiceIv.setVisibility(View.VISIBLE);
                wechatChoiceIv.setVisibility(View.GONE);
                requestBargainInfoByAli();

                if (from.equals(FROM_NINE)){

                }
            } else if (v == wechatRlayout) {
                payFlag = 2;
                aliChoiceIv.setVisibility(View.GONE);
                wechatChoiceIv.setVisibility(View.VISIBLE);
                requestBargainInfoByWechat();
                if (from.equals(FROM_NINE)){

                }
            }
            // The guard is cleared by a 3500 ms timer, independent of whether the payment request
            // has finished.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickPay = false;
                }
            }, 3500);
        }
    }

    /**
     * Maps the provider result string to an action. Per the inline notes, WeChat 0 and Alipay 9000
     * mean success and start polling; WeChat -2 and Alipay 6001 mean the user cancelled and only
     * show a toast; any other code also polls, leaving the final status to the server. For example
     * payFlag 1 with "6001" ends in the toast, while payFlag 2 with "-1" still calls
     * requestPayResult. The string must be an integer or parseInt throws.
     */
    protected void doGoResultFromServer(String result) {
        int code = Integer.parseInt(result);
        if ((payFlag == 2 && code == 0) || (payFlag == 1 && code == 9000)) {//微信支付成功 或者 支付宝支付成功
            isPaySuccess = true;
            requestPayResult();
        } else if ((payFlag == 2 && code == -2) || (payFlag == 1 && code == 6001)) {//微信支付 或者 支付宝支付 用户取消了支付
            isPaySuccess = false;
            ToastUtil.show("用户已取消支付");
        } else {
            isPaySuccess = false;
            requestPayResult();
        }
    }

    /**
     * Opens the result screen with request code 1111. On status 1 this activity also sets result
     * 12346 and finishes, so the launcher sees success at once; on any other status it stays
     * underneath, letting the user pick a method again after the result screen closes. The order
     * URL is attached only for FROM_NINE.
     */
    protected void doGoResult(int status, String url) {
        hideGlobalLoadingView(true);
        Intent intents = new Intent(this, PayResultActivity.class);
        intents.putExtra("from", from);
        if (TextUtils.equals(from, FROM_NINE))
            intents.putExtra("orderurl", url);
        if (status == 1) {//支付成功
            intents.putExtra("result", "success");
            intents.putExtra("spec_id", specId);
            startActivityForResult(intents, 1111);
            setResult(12346);
            finish();
        } else {
            intents.putExtra("result", "fail");
            startActivityForResult(intents, 1111);
        }
    }

    /**
     * Asks the server for the payment status of mId. Status 1 goes straight to doGoResult. Any
     * other status shows the loading view and, 1 s later, either polls once more (first time,
     * counter 1 becomes 2) or, once the counter is above 1, hands that status to doGoResult, so a
     * payment still unconfirmed after two checks reaches the result screen as failed. Null content
     * shows a parse-failure toast and ends the flow here.
     */
    public void requestPayResult() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", mId);
        if (from.equals(FROM_NINE))
            obj.addProperty("type", "order");
        obj.addProperty("retry", requestPayResultCount);
        MCAppRequest request = new MCAppRequest<>(Request.Method.POST, UrlManager.PAY_RESULT, obj.toString(), new Response.Listener<PayResultBean>() {
            @Override
            public void onResponse(PayResultBean response) {
                if (parseHeadObject(response)) {
                    if (response.content != null) {
                        if (response.content.status != 1) {//支付不成功
                            showGlobalLoadingView();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (requestPayResultCount > 1) {
                                        if (TextUtils.equals(from, FROM_NINE))
                                            doGoResult(response.content.status, response.content.url);
                                        else doGoResult(response.content.status, "");
                                    } else {
                                        requestPayResult();
                                        requestPayResultCount++;
                                    }
                                }
                            }, 1000); //延迟1s
                        } else {//支付成功
                            if (TextUtils.equals(from, FROM_NINE))
                                doGoResult(response.content.status, response.content.url);
                            else doGoResult(response.content.status, "");
                        }
                    } else {
                        ToastUtil.show("数据解析失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                showRetryRequestNetwork();
            }
        }, PayResultBean.class);
        request.doRequest();
    }

    /**
     * Fetches the Alipay order string for mId (with type order for FROM_NINE) and, when it is
     * non-empty, starts the payment; an empty string or failed request ends after just hiding the
     * dialog.
     */
    public void requestBargainInfoByAli() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", mId);
        if (from.equals(FROM_NINE))
            obj.addProperty("type", "order");
        MCAppRequest request = new MCAppRequest<>(Request.Method.POST, UrlManager.PAY_ALIPAY, obj.toString(), new Response.Listener<AliPayBean>() {
            @Override
            public void onResponse(AliPayBean response) {
                hideLoadingDialog();
                if (parseHeadObject(response) && !(TextUtils.isEmpty(response.content))) {

                    ((Alipay) Alipay.getInstance(PayActivity.this)).setPayCallBackListener(PayActivity.this);
                    Alipay.getInstance(PayActivity.this).pay(response.content);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();

            }
        }, AliPayBean.class);
        request.doRequest();
    }

    /**
     * Same request body as the Alipay path, but the reply carries WeChat Pay fields, which are
     * passed in order to the inherited pay_weixin.
     */
    public void requestBargainInfoByWechat() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", mId);
        if (from.equals(FROM_NINE))
            obj.addProperty("type", "order");
        MCAppRequest request = new MCAppRequest<>(Request.Method.POST, UrlManager.PAY_WECHAT, obj.toString(), new Response.Listener<WechatPayBean>() {
            @Override
            public void onResponse(WechatPayBean response) {
                hideLoadingDialog();
                if (parseHeadObject(response)) {
                    pay_weixin(response.content.partnerId,
                            response.content.prepayId,
                            response.content.packageValue,
                            response.content.nonceStr,
                            response.content.timeStamp,
                            response.content.sign);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
            }
        }, WechatPayBean.class);
        request.doRequest();
    }


    @Override
    protected boolean needTitle() {
        return true;
    }

    /**
     * Entry point for provider results; the string is handed unchanged to doGoResultFromServer.
     */
    @Override
    public void doPayCallback(String result) {
        doGoResultFromServer(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12345 is the code PayResultActivity sets when its success path closes; it is turned into
        // 12346 for this activity's caller and this screen closes too.
        if (resultCode == 12345) {
            setResult(12346);
            finish();
        }
    }

    /**
     * Launches the payment screen with request code 123; the caller's onActivityResult receives
     * result 12346 when payment succeeds.
     */
    public static void startPayActivity(Activity context, String specid, String areaid, String mId, String money, String from) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("spec_id", specid);
        intent.putExtra("area_id", areaid);
        intent.putExtra("m_id", mId);
        intent.putExtra("pay_money", money);
        intent.putExtra("from", from);
        context.startActivityForResult(intent, 123);
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        // 诸葛初始化
        ZhugeSDK.getInstance().init(getApplicationContext());
        if (from.equals(FROM_NINE)) {


        }
    }

    /**
     * Posts an operation event: for FROM_NINE operation order_pay_select with extra.order_id,
     * otherwise bargain_pay_select with extra.bargain_id, both carrying mId. A JSON exception is
     * swallowed, so the request still goes out with whatever fields were set; the reply only hides
     * the dialog.
     */
    public void sendDianToServer() {
        JSONObject obj = new JSONObject();
        try {
            JSONObject subJson = new JSONObject();
            subJson.put(from.equals(FROM_NINE) ? "order_id" : "bargain_id", mId);
            obj.put("operation", from.equals(FROM_NINE) ? "order_pay_select" : "bargain_pay_select");
            obj.putOpt("extra", subJson);
        } catch (Exception e) {

        }
        MCAppRequest request = new MCAppRequest<>(Request.Method.POST, UrlManager.USER_OPERATINGPOINT, obj.toString(), new Response.Listener<BasicResult>() {
            @Override
            public void onResponse(BasicResult response) {
                hideLoadingDialog();
                if (!parseHeadObject((response))) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
            }
        }, BasicResult.class);
        request.doRequest();
    }
}
