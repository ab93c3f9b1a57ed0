/*
 * Shows a group-buy page on top of CommonH5Activity with a bottom signup bar whose look and
 * clickability follow the server's signup status. On create it reads series_id and tuan_id from
 * the intent and posts them to UrlManager.SIGNUP_TUAN. It posts them again whenever the
 * SignUpTuanAgent singleton reports a signup. A tap either opens FloatingLoginActivity for a
 * result or shows the agent's confirm dialog. A RESULT_OK return from login asks the agent to sign
 * up directly. The agent listener is set on create and cleared in onBaseDestroy.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.SingupStatusBean;
import com.fenvato.app.classagent.SignUpTuanAgent;
import com.fenvato.app.util.FenvatoConfig;

public class SignTuanActivity extends CommonH5Activity  {

    LinearLayout btm_layout; //报名按钮
    TextView btm_tips_tv; //提示
    String tuanName = ""; //团购名称

    String seriesId; //车系id
    String tuanId; //团购id

    /**
     * True only after a status reply with sign_suc "1"; while true the bar ignores taps.
     */
    boolean isSignupSuccess;
    boolean isClickSignup; //正在报名，不能重复点击

    /**
     * Request code for the login screen; onActivityResult acts only on this code with RESULT_OK.
     */
    int SIGN_UP_TUAN_CODE = 133;
    /**
     * Passed to SignUpTuanAgent with each signup call; messages 101 and 102 raise and clear
     * isClickSignup, which stops a second tap from sending a duplicate request.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 101) { //正在报名
                isClickSignup = true;
            } else if(msg.what == 102) { // 报名回来了
                isClickSignup = false;
            }
        }
    };

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // Both flags start false, so the bar is tappable until the server's reply says otherwise.
        isSignupSuccess = false;
        isClickSignup = false;

        btm_layout = (LinearLayout)findViewById(R.id.btm_layout);
        btm_tips_tv = (TextView)findViewById(R.id.btm_tips_tv);

        // Shows the unsigned "确认报名" style right away, before the asynchronous status reply
        // arrives.
        handlerBtmStatus(false);

        btm_layout.setVisibility(View.VISIBLE);

        setMainTitle("报名团购");

        seriesId = getIntent().getStringExtra("series_id");
        tuanId = getIntent().getStringExtra("tuan_id");

        isSignupSuccess(seriesId,tuanId);

        // Re-checks status after each signup the agent reports, so the bar switches to the
        // signed-up style without reopening the page.
        SignUpTuanAgent.getInstance().setOnSignUpListener(new SignUpTuanAgent.OnSignUpListener() {
            @Override
            public void onSignupCallback() {
                isSignupSuccess(seriesId, tuanId);
            }
        });

        AppApplication.zhugeEvent("团购界面_展示",null);
        btm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(!isSignupSuccess && !isClickSignup) { //未报名
                     AppApplication.zhugeEvent("团购界面_参团点击",null);
                     // A missing login flag defaults to false, which sends the user to the login
                     // screen first.
                     boolean isLogin = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN,false);
                     if(!isLogin) {
                         Intent intent = new Intent(SignTuanActivity.this, FloatingLoginActivity.class);
                         SignTuanActivity.this.startActivityForResult(intent, SIGN_UP_TUAN_CODE);
                     } else {
                         // tuanName stays empty until a status reply with content arrives, so an
                         // early tap shows the question without the group-buy name.
                         SignUpTuanAgent.getInstance().showSignUpDialog(SignTuanActivity.this,
                                 "您确认要报名" + tuanName + "团购吗？", seriesId, tuanId, mHandler);
                     }
                 }
            }
        });

    }

    //查看报名是否成功
    public void isSignupSuccess(String series_id,String tuan_id) {
        // The body is a JSON object of the two ids, e.g. series_id "12" and tuan_id "7" give
        // {"series_id":"12","tuan_id":"7"}.
        JsonObject obj = new JsonObject();
        obj.addProperty("series_id", series_id);
        obj.addProperty("tuan_id", tuan_id);

        MCAppRequest request = new MCAppRequest<SingupStatusBean>(Request.Method.POST, UrlManager.SIGNUP_TUAN,obj.toString(),
                new Response.Listener<SingupStatusBean>() {
                    @Override
                    public void onResponse(SingupStatusBean response) {
                        // When the header check fails, no field or view changes, and the previous
                        // state stays.
                        if(parseHeadObject(response)) {
                            if(response.content != null) {

                                tuanName = response.content.desc;
                                //1：已成功报名；2：不展示报名按钮
                                if(TextUtils.equals(response.content.sign_suc,"1")) {
                                    isSignupSuccess = true;
                                    // The text must be set here because handlerBtmStatus(true)
                                    // only restyles and does not set any text.
                                    btm_tips_tv.setText("已成功报名"+response.content.desc+"团购");
                                    handlerBtmStatus(true);
                                } else if(TextUtils.equals(response.content.sign_suc,"2")){ //隐藏报名按钮
                                    // Status "2" hides the bar but leaves isSignupSuccess as it
                                    // was.
                                    btm_layout.setVisibility(View.GONE);
                                } else {
                                    isSignupSuccess = false;
                                    handlerBtmStatus(false);
                                }
                            } else {
                                isSignupSuccess = false;
                                handlerBtmStatus(false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error counts as not signed up, so the user can still tap to sign up.
                isSignupSuccess = false;
                handlerBtmStatus(false);
            }
        }, SingupStatusBean.class);
        request.doRequest();
    }

    /**
     * The parameter shadows the field; this method changes only the tips view's style, never the
     * isSignupSuccess field.
     */
    private void handlerBtmStatus(boolean isSignupSuccess) {
        if(isSignupSuccess) { //报名成功
            btm_tips_tv.setTextColor(getResources().getColor(R.color.color_d92839));
            btm_tips_tv.setBackgroundColor(getResources().getColor(R.color.white));
        } else { //未报名
            btm_tips_tv.setText("确认报名");
            btm_tips_tv.setTextColor(getResources().getColor(R.color.white));
            btm_tips_tv.setBackgroundResource(R.drawable.bg_detail_btm);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == SIGN_UP_TUAN_CODE) {
                // A successful login skips the confirm dialog and sends the signup at once with
                // the same handler.
                SignUpTuanAgent.getInstance().requestSignUp(seriesId, tuanId, mHandler);
            }
        }
    }

    @Override
    protected void onBaseDestroy() {
        super.onBaseDestroy();
        // Clears the singleton's reference so it no longer calls back into this destroyed
        // activity.
        SignUpTuanAgent.getInstance().setOnSignUpListener(null);
    }
}
